/*
 * Screen for changing the account's phone number. It shows the stored number, then takes a new
 * number, a code sent to it and the login password. Two text watchers keep validity flags and
 * enable confirm only when both flags are true. The countdown timer field is non-null only while a
 * resend lockout runs. On status 200 the new number replaces the stored one and the screen closes.
 */
package com.solvimex.sqlt.biz.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

/**
 * 修改手机号
 */

public class ChangeMobileActivity extends BaseActivity{

  public static void start(Activity activity) {
    if (activity != null) {
      Intent intent = new Intent(activity, ChangeMobileActivity.class);
      activity.startActivity(intent);
    }
  }

  private TextView mTvInputPhone;
  private TextView mBtnGetCode;
  private EditText mEtInputCode;
  private EditText mEtInputNewMobile;
  private EditText mEtInputLoginPwd;
  private TextView mBtnConfirm;
  /**
   * Each watcher sets its own flag and checks the other's, so confirm is enabled only when both
   * are true.
   */
  private boolean isCheckPhoneAvailable = false;
  private boolean isCheckCodeAvailable = false;
  /**
   * Set on every edit and read again on the get-code tap; it is sent as newphone.
   */
  private String inputNewPhoneNum;
  private String inputCodeNum;

  /**
   * The number watcher reads null here as "no countdown running" before it enables get-code.
   */
  private CountDownTimer mCheckCodeCountDownTimer;

  @Override
  protected void findView() {
    mTvInputPhone = findViewById(R.id.tv_input_phone);
    mBtnGetCode = findViewById(R.id.btn_get_code);
    mEtInputCode = findViewById(R.id.et_input_code);
    mEtInputNewMobile = findViewById(R.id.et_input_new_mobile);
    mEtInputLoginPwd = findViewById(R.id.et_input_login_pwd);
    mBtnConfirm = findViewById(R.id.btn_confirm);
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    //沉浸状态栏
    StatusBarUtils.transparencyBar(this);
    StatusBarUtils.StatusBarLightMode(this);
    AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

    // The same key that a successful submit writes.
    String mobileNum = ZSUtils.getStrBySP("userPhoneNum");
    mTvInputPhone.setText(mobileNum);

    // Both buttons start disabled, so nothing can be requested or submitted until the fields pass
    // validation.
    checkInput();
    initClick();
  }

  private void initClick() {
    mBtnGetCode.setOnClickListener(v -> {
      inputNewPhoneNum = mEtInputNewMobile.getText().toString();
      // The countdown starts before the request answers, which blocks repeat taps at once. On
      // failure the callback cancels the timer and calls onFinish itself, because cancel alone
      // does not run onFinish, which restores the button and clears the field.
      startDownTimer();
      //请求发送验证码
      RequestUtils.sendPhoneCode(mContext, inputNewPhoneNum, isSuccess -> {
        if (!isSuccess) {
          if (mCheckCodeCountDownTimer != null) {
            mCheckCodeCountDownTimer.cancel();
            mCheckCodeCountDownTimer.onFinish();
          }
        }
      });
    });
    mBtnConfirm.setOnClickListener(v -> {
      submitData();
    });
  }

  private void submitData() {
    String inputPwd = mEtInputLoginPwd.getText().toString();
    // Only the password is checked here; the number and code are guarded by the confirm button's
    // enabled state.
    if (TextUtils.isEmpty(inputPwd)) {
      AppUtils.showToastSafe("请输入原密码");
      return;
    }
    Map<String, String> params = RequestParams.baseParams();
    params.put("password",inputPwd);
    params.put("newphone",inputNewPhoneNum);
    params.put("code",inputCodeNum);

    NetUtils.post(BaseConstant.changePhoneNumber(), mContext, params, new RequestCallback<BaseModel>() {
      @Override
      public void onSuccess(BaseModel result) {
        // Only status 200 saves the number and closes the screen; any other status leaves both
        // unchanged in this callback.
        if (result.getStatus()==200) {
          AppUtils.showToastSafe("修改成功");
          // The next opening of this screen shows the new number.
          ZSUtils.putStrBySP("userPhoneNum", inputNewPhoneNum);
          AppUtils.finishPostDelayed(ChangeMobileActivity.this,400);
        }
      }

      @Override
      public void onError(Throwable error) {
        error.printStackTrace();
      }
    });

  }

  private void checkInput() {
    setBtnEnable(mBtnGetCode, false);
    setBtnEnable(mBtnConfirm, false);
    mEtInputNewMobile.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        inputNewPhoneNum = s.toString();
        // Needs at least 11 characters and isMobileNO with 11. A 10-character entry takes the else
        // branch, which disables both buttons.
        if (!TextUtils.isEmpty(inputNewPhoneNum) &&
            inputNewPhoneNum.length() >= 11 && StringUtils.isMobileNO(inputNewPhoneNum, 11)) {
          // While a countdown runs the button stays locked; its finish unlocks it.
          setBtnEnable(mBtnGetCode, mCheckCodeCountDownTimer == null);
          isCheckPhoneAvailable = true;
          //检查按钮
          if(isCheckCodeAvailable) {
            setBtnEnable(mBtnConfirm, true);
          }
        } else {
          setBtnEnable(mBtnGetCode, false);
          setBtnEnable(mBtnConfirm, false);
          // Clearing the code fires the code watcher with empty text, which also resets
          // isCheckCodeAvailable.
          mEtInputCode.setText("");
          isCheckPhoneAvailable = false;
        }
      }
    });
    mEtInputCode.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        inputCodeNum = s.toString();
        if (!TextUtils.isEmpty(inputCodeNum) &&
            inputCodeNum.length() >= 4 && StringUtils.isMobileNO(inputCodeNum, 4)) {
          isCheckCodeAvailable = true;
          //检查按钮
          if(isCheckPhoneAvailable) {
            setBtnEnable(mBtnConfirm, true);
          }
        } else {
          isCheckCodeAvailable = false;
          setBtnEnable(mBtnConfirm, false);
        }
      }
    });

  }

  private void startDownTimer() {
    mBtnGetCode.setSelected(false);
    mBtnGetCode.setEnabled(false);
    // 60000 ms total with a 1000 ms tick.
    mCheckCodeCountDownTimer = new CountDownTimer(
        60 * 1000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Integer division of the remaining milliseconds gives whole seconds; for example, 45500
        // ms shows 45.
        String str = String.format("重新发送(%ss)",
            millisUntilFinished / 1000);
        mBtnGetCode.setText(str);
      }

      @Override
      public void onFinish() {
        // Cleared before re-enabling, so later number edits may enable get-code again.
        mCheckCodeCountDownTimer = null;
        mBtnGetCode.setSelected(true);
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText("获取验证码");
      }
    }.start();
  }

  private void setBtnEnable(final View view, boolean enable) {
    // Selected and enabled states always change together.
    view.setSelected(enable);
    view.setEnabled(enable);
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // While any view has focus, a touch that reaches the activity hides the keyboard and returns
    // that result instead of the default handling.
    if (getCurrentFocus() != null) {
      return AppUtils.hideSoftInput(mContext);
    }
    return super.onTouchEvent(event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops further ticks from updating the views of this destroyed screen.
    if (mCheckCodeCountDownTimer != null) {
      mCheckCodeCountDownTimer.cancel();
      mCheckCodeCountDownTimer = null;
    }
  }

  @Override
  protected int getContentView() {
    return R.layout.activity_login_change_mobile;
  }
}
