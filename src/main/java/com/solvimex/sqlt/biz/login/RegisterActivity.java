/*
 * Runs a registration screen that takes a phone number and an SMS code. Two text watchers keep
 * validity flags and enable the get-code and finish buttons, using the same length and isMobileNO
 * checks as the code login in LoginActivity. The get-code button runs the same 60 s countdown and
 * ends it early when sending fails. Finish hands phone and code to RequestUtils.sendCodeRegister.
 * A non-null result may post the login event, then asks SqltApplication to finish LoginActivity
 * and finishes this screen.
 */
package com.solvimex.sqlt.biz.login;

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
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.SqltApplication;
import com.solvimex.sqlt.biz.home.h5.SimpleH5PageActivity;
import com.solvimex.sqlt.biz.home.model.SimpleH5PageInfoModel;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.RequestUtils;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {


    private EditText mEtInputPhone;
    private TextView mBtnGetCode;
    private EditText mEtInputCode;
    private TextView mTvLoginAgreement;
    private TextView mBtnFinish;
    private boolean isCheckPhoneAvailable = false;
    private boolean isCheckCodeAvailable = false;
    private String inputPhoneNum;
    private String inputCodeNum;

    /**
     * Does nothing for a null activity; otherwise it launches this screen with no extras.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }


    /**
     * Non-null only while a countdown runs; the phone watcher keeps the get-code button off while
     * it is set.
     */
    private CountDownTimer mCheckCodeCountDownTimer;

    @Override
    protected int getContentView() {
        return R.layout.activity_login_register;
    }


    @Override
    protected void findView() {
        mEtInputPhone = findViewById(R.id.et_input_phone);
        mBtnGetCode = findViewById(R.id.btn_get_code);
        mEtInputCode = findViewById(R.id.et_input_code);
        mTvLoginAgreement = findViewById(R.id.tv_login_agreement);
        mBtnFinish = findViewById(R.id.btn_finish);


    }


    @Override
    protected void init(Bundle savedInstanceState) {

        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        checkInput();

        initClick();
    }

    /**
     * 输入框监听
     */
    private void checkInput() {

        // Both buttons start disabled; only the watchers below enable them.
        setBtnEnable(mBtnGetCode, false);
        setBtnEnable(mBtnFinish, false);

        // 输入手机号
        mEtInputPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputPhoneNum = s.toString();
                // Example: an 11-digit input that passes isMobileNO sets the phone flag. Anything
                // shorter, or anything failing the check, clears the code field, whose watcher
                // then drops the code flag.
                if (!TextUtils.isEmpty(inputPhoneNum) && inputPhoneNum.length() >= 11
                        && StringUtils.isMobileNO(inputPhoneNum, 11)) {
                    // A running countdown keeps the button locked until it ends.
                    setBtnEnable(mBtnGetCode, mCheckCodeCountDownTimer == null);
                    isCheckPhoneAvailable = true;
                    // 手机号及验证码都可用时，设置可用
                    if (isCheckCodeAvailable) {
                        setBtnEnable(mBtnFinish, true);
                    }
                } else {
                    setBtnEnable(mBtnGetCode, false);
                    setBtnEnable(mBtnFinish, false);
                    mEtInputCode.setText("");
                    isCheckPhoneAvailable = false;
                }


            }
        });

        // 输入验证码
        mEtInputCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                inputCodeNum = s.toString();

                // At least 4 characters passing isMobileNO with length 4; finish is enabled only
                // if the phone flag is already set.
                if (!TextUtils.isEmpty(inputCodeNum) && inputCodeNum.length() >= 4
                        && StringUtils.isMobileNO(inputCodeNum, 4)) {
                    isCheckCodeAvailable = true;
                    if (isCheckPhoneAvailable) {
                        setBtnEnable(mBtnFinish, true);
                    }
                } else {
                    isCheckCodeAvailable = false;
                    setBtnEnable(mBtnFinish, false);

                }
            }

        });

    }

    private void setBtnEnable(View btn, boolean enable) {
        btn.setSelected(enable);
        btn.setEnabled(enable);
    }

    private void initClick() {

        mBtnGetCode.setOnClickListener(v -> {
            // The countdown locks the button before the request. On failure, cancel plus a direct
            // onFinish call resets the field, label and button as an expiry would.
            startDownTimer();
            RequestUtils.sendPhoneCode(mContext, inputPhoneNum, isSuccess -> {
                if (!isSuccess) {
                    if (mCheckCodeCountDownTimer != null) {
                        mCheckCodeCountDownTimer.cancel();
                        mCheckCodeCountDownTimer.onFinish();
                    }
                }
            });
        });

        // Opens the agreement page in SimpleH5PageActivity, started from the activity that is
        // currently shown.
        mTvLoginAgreement.setOnClickListener(v -> SimpleH5PageActivity.start(AppUtils.getCurrentShowActivity(), new SimpleH5PageInfoModel("用户协议", "http://m.portal.example/agreement")));

        //完成注册
        mBtnFinish.setOnClickListener(v -> {

            // A null result does nothing, so the screen stays open for another try.
            RequestUtils.sendCodeRegister(mContext, inputPhoneNum, inputCodeNum, "", result -> {

                if (result != null) {

                    // Type 1 posts the same event that LoginActivity.loginSuccess posts.
                    if (result.getType() == 1) {
                        EventBus.getDefault().post(new BaseEvent("event_login_success"));
                    }

                    // Closes the login screen as well as this one, so finishing does not return to
                    // it.
                    SqltApplication.finishActivity(LoginActivity.class);

                    finish();
                }
            });
        });

    }

    /**
     * Same countdown as in LoginActivity: 60 s with 1 s ticks and a label showing truncated
     * seconds. onFinish nulls the field and re-enables the button only if the phone flag is still
     * set.
     */
    private void startDownTimer() {
        mBtnGetCode.setSelected(false);
        mBtnGetCode.setEnabled(false);

        mCheckCodeCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnGetCode.setText(String.format("重新发送(%ss)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mCheckCodeCountDownTimer = null;
                mBtnGetCode.setSelected(isCheckPhoneAvailable);
                mBtnGetCode.setEnabled(isCheckPhoneAvailable);
                mBtnGetCode.setText("获取验证码");
            }
        }.start();
    }


    /**
     * While a view has focus, a touch that no view consumes hides the keyboard instead of getting
     * the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击屏幕关闭键盘
        if ((getCurrentFocus() != null)) {
            return AppUtils.hideSoftInput(mContext);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stops a running countdown so it does not touch the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCheckCodeCountDownTimer != null) {
            mCheckCodeCountDownTimer.cancel();
            mCheckCodeCountDownTimer = null;
        }
    }
}
