/*
 * Resets the account password with a phone verification code. Four text watchers store the typed
 * phone, code, password and confirmation, each with a validity flag, and the confirm button is
 * enabled only when all four flags hold. The get-code button starts a 60-second countdown before
 * RequestUtils sends the code, and cancels it if sending fails. Confirm compares the two passwords
 * locally, then posts phone, password and code. On status 200 it opens LoginActivity and closes
 * this screen.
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
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {

    private EditText mEtInputPhone;
    private TextView mBtnGetCode;
    private EditText mEtInputCode;
    private EditText mEtInputPwd;
    private EditText mEtInputConfirm;
    private TextView mBtnConfirm;

    /**
     * This field is non-null only while a countdown runs; onFinish and onDestroy set it back to
     * null, and the phone watcher reads it to decide whether get-code may be enabled.
     */
    private CountDownTimer mCheckCodeCountDownTimer;
    /**
     * Each input string is paired with a flag set by its watcher. The flags start false, so both
     * buttons stay disabled until valid text arrives.
     */
    private String inputPhoneNum;
    private boolean isCheckPhoneAvailable = false;
    private String inputCodeNum;
    private boolean isCheckCodeAvailable = false;
    private String inputPwd;
    private boolean isCheckPwdAvailable = false;
    private String inputPwdConfirm;
    private boolean isCheckPwdConfirmAvailable = false;

    /**
     * A null activity returns at once instead of building an intent.
     */
    public static void start(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_forget_pwd;
    }

    @Override
    protected void findView() {
        mEtInputPhone = (EditText) findViewById(R.id.et_input_phone);
        mBtnGetCode = (TextView) findViewById(R.id.btn_get_code);
        mEtInputCode = (EditText) findViewById(R.id.et_input_code);
        mEtInputPwd = (EditText) findViewById(R.id.et_input_pwd);
        mEtInputConfirm = (EditText) findViewById(R.id.et_input_confirm);
        mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));


        // checkInput runs before the stored phone is filled in, so the setText below fires the
        // phone watcher, which can enable get-code straight away.
        checkInput();
        initCLick();

        // Prefills the phone from the private "user" preferences. When the key is absent, the
        // default fails the isEmpty check and the field is left untouched.
        String phoneStr = AppUtils.getContext().getSharedPreferences("user", MODE_PRIVATE)
                .getString("userPhoneNum", "");
        if (TextUtils.isEmpty(phoneStr) == false) {
            mEtInputPhone.setText(phoneStr);
        }

    }


    private void initCLick() {


        // The countdown starts before the request, so a second tap is blocked at once.
        // inputPhoneNum is the value last seen by the phone watcher, and that watcher only enables
        // this button for a valid number.
        mBtnGetCode.setOnClickListener((v) -> {
            startDownTimer();
            RequestUtils.sendPhoneCode(mContext, inputPhoneNum, (isSuccess) -> {
                // cancel stops the ticks but does not run onFinish, so onFinish is called directly
                // to clear the timer field and restore the button text and state. The null check
                // covers a timer that has already finished.
                if (isSuccess == false && mCheckCodeCountDownTimer != null) {
                    mCheckCodeCountDownTimer.cancel();
                    mCheckCodeCountDownTimer.onFinish();
                }
            });

        });


        mBtnConfirm.setOnClickListener((v) -> {
            // Both strings are set by the time this runs, because confirm is only enabled after
            // both password watchers passed their length checks.
            if (TextUtils.equals(inputPwd, inputPwdConfirm)) {

                Map<String, String> params = RequestParams.baseParams();
                params.put("phone", inputPhoneNum);
                params.put("password", inputPwd);
                params.put("code", inputCodeNum);

                NetUtils.post(BaseConstant.getLoginModifyPwd(), mContext, params, new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        // Only status 200 leads to the toast and navigation; any other status
                        // takes no branch here.
                        if (response.getStatus() == 200) {
                            AppUtils.showToastSafe("修改密码成功");
                            // LoginActivity is started before finish, so the user lands on the
                            // login screen rather than on whatever screen lies beneath this one.
                            LoginActivity.start(ForgetPwdActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base callback's own error handling runs before the toast is shown.
                        super.onError(e);
                        AppUtils.showToastSafe("验证失败,请重试!");
                    }
                });

            } else {
                // The confirm field is shaken to show which input disagrees, and nothing is sent.
                AppUtils.showToastSafe("两次输入密码不一样");
                AppUtils.showShakeAnim(mEtInputConfirm);
            }
        });
    }


    /**
     * Both buttons start disabled. Each watcher then updates its own flag and checks the other
     * three, so confirm turns on from whichever field becomes valid last.
     */
    private void checkInput() {
        setBtnEnable(mBtnGetCode, false);
        setBtnEnable(mBtnConfirm, false);
        mEtInputPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputPhoneNum = s.toString();
                // For example, a 10-digit entry fails the length test and takes the else branch.
                // An 11-digit entry must also pass StringUtils.isMobileNO with 11.
                if (TextUtils.isEmpty(inputPhoneNum) == false &&
                        inputPhoneNum.length() >= 11 &&
                        StringUtils.isMobileNO(inputPhoneNum, 11)) {
                    // A running countdown keeps the button locked until it ends.
                    setBtnEnable(mBtnGetCode, mCheckCodeCountDownTimer == null);
                    isCheckPhoneAvailable = true;
                    if (isCheckCodeAvailable && isCheckPwdAvailable && isCheckPwdConfirmAvailable) {
                        setBtnEnable(mBtnConfirm, true);
                    }
                } else {
                    setBtnEnable(mBtnGetCode, false);
                    // An invalid phone clears the typed code. That setText fires the code watcher,
                    // which drops isCheckCodeAvailable, so an old code cannot carry over to a
                    // changed number.
                    mEtInputCode.setText("");
                    setBtnEnable(mBtnConfirm, false);
                    isCheckPhoneAvailable = false;
                }
            }
        });


        mEtInputCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputCodeNum = s.toString();
                // The code check reuses StringUtils.isMobileNO with length 4. For example, a
                // 3-character code fails on length before that call.
                if (TextUtils.isEmpty(inputCodeNum) == false &&
                        inputCodeNum.length() >= 4 && StringUtils.isMobileNO(inputCodeNum, 4)) {
                    isCheckCodeAvailable = true;
                    if (isCheckPhoneAvailable && isCheckPwdAvailable && isCheckPwdConfirmAvailable) {
                        setBtnEnable(mBtnConfirm, true);
                    }
                } else {
                    isCheckCodeAvailable = false;
                    setBtnEnable(mBtnConfirm, false);
                }
            }
        });

        mEtInputPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputPwd = s.toString();
                // Passwords need at least 6 characters with no other content rule. A 5-character
                // entry clears the flag and disables confirm.
                if (TextUtils.isEmpty(inputPwd) == false &&
                        inputPwd.length() >= 6) {
                    isCheckPwdAvailable = true;
                    if (isCheckPhoneAvailable && isCheckCodeAvailable && isCheckPwdConfirmAvailable) {
                        setBtnEnable(mBtnConfirm, true);
                    }
                } else {
                    isCheckPwdAvailable = false;
                    setBtnEnable(mBtnConfirm, false);
                }
            }
        });

        mEtInputConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputPwdConfirm = s.toString();
                // Only length is checked here; whether the confirmation matches the password is
                // decided when confirm is tapped.
                if (TextUtils.isEmpty(inputPwdConfirm) == false &&
                        inputPwdConfirm.length() >= 6) {
                    isCheckPwdConfirmAvailable = true;
                    if (isCheckPhoneAvailable && isCheckCodeAvailable && isCheckPwdAvailable) {
                        setBtnEnable(mBtnConfirm, true);
                    }
                } else {
                    isCheckPwdConfirmAvailable = false;
                    setBtnEnable(mBtnConfirm, false);
                }
            }
        });
    }


    /**
     * Selected and enabled always change together, so the button's selected look follows whether
     * it can be tapped.
     */
    private void setBtnEnable(View btn, boolean isEnable) {
        btn.setSelected(isEnable);
        btn.setEnabled(isEnable);
    }


    /**
     * Each call makes a new 60 s timer ticking once a second; the button stays disabled until
     * onFinish, which enables it again only for a valid phone.
     */
    private void startDownTimer() {
        mBtnGetCode.setSelected(false);
        mBtnGetCode.setEnabled(false);
        mCheckCodeCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59500 ms remaining shows as 59 seconds.
                mBtnGetCode.setText(String.format("重新发送(%ss)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Clearing the field first lets the phone watcher enable get-code again on later
                // edits.
                mCheckCodeCountDownTimer = null;
                // Uses the current phone flag, so a number made invalid during the countdown
                // leaves the button disabled.
                mBtnGetCode.setSelected(isCheckPhoneAvailable);
                mBtnGetCode.setEnabled(isCheckPhoneAvailable);
                mBtnGetCode.setText("获取验证码");
            }
        }.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view holds focus, a touch that reaches the activity hides the keyboard, and
        // that call's result is returned in place of the default handling.
        if (getCurrentFocus() != null) {
            return AppUtils.hideSoftInput(mContext);
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running timer so that its callbacks stop touching this activity's views after
        // it is destroyed.
        if (mCheckCodeCountDownTimer != null) {
            mCheckCodeCountDownTimer.cancel();
            mCheckCodeCountDownTimer = null;
        }
    }
}
