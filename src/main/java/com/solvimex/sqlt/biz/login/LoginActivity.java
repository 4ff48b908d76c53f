/*
 * Runs a login screen with two modes, password and SMS code, switched by an icon. Three text
 * watchers keep validity flags for phone, password and code, and use them to enable the login and
 * get-code buttons. A get-code tap starts a 60 s countdown and asks RequestUtils to send a code,
 * ending the countdown early if sending fails. Login posts phone plus password (login_type "2") or
 * phone plus code (login_type "1") to the same endpoint. A status of 200 passes the result to
 * SqltApplication.login and then closes the screen.
 */
package com.solvimex.sqlt.biz.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.SqltApplication;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.login.model.LoginResultModel;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {


    private ImageView mIvBack;
    private Group mGroupLoginPwd;
    private EditText mEtInputLoginCode;
    private TextView mBtnLoginGetCode;
    private Group mGroupLoginCheckCode;
    private EditText mEtInputPhone;
    private EditText mEtInputLoginPwd;
    private TextView mBtnLogin;
    private TextView mTvLoginRegister;
    private TextView mTvLoginForget;
    private ImageView mIvLoginQq;
    private ImageView mIvLoginWeChart;
    private ImageView mIvLoginSina;
    private ImageView mIvLoginType;

    //true为密码登录，false为验证码登录
    private boolean isLoginPwd = true;
    /**
     * Set only by the three text watchers below, which read them to decide whether to enable the
     * buttons; onFinish of the countdown also reads the phone flag.
     */
    private boolean isCheckPhoneAvailable = false;
    private boolean isCheckPwdAvailable = false;
    private boolean isCheckCodeAvailable = false;
    /**
     * Latest text of each field, copied on every edit; the requests send these fields, not the
     * EditText contents.
     */
    String inputPhoneNum;
    private String inputPwd;
    private String inputCodeNum;

    /**
     * Does nothing for a null activity; otherwise it launches this screen with no extras.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }


    /**
     * Non-null only while a countdown runs, because onFinish and onDestroy set it back to null;
     * the phone watcher enables the get-code button only when it is null.
     */
    private CountDownTimer mCheckCodeCountDownTimer;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }


    @Override
    protected void findView() {
        mIvBack = findViewById(R.id.ivBack);
        mGroupLoginPwd = findViewById(R.id.group_login_pwd);
        mEtInputLoginCode = findViewById(R.id.et_input_login_code);
        mBtnLoginGetCode = findViewById(R.id.btn_get_code);
        mGroupLoginCheckCode = findViewById(R.id.group_login_check_code);
        mEtInputPhone = findViewById(R.id.etInputLoginName);
        mEtInputLoginPwd = findViewById(R.id.et_input_login_pwd);
        mBtnLogin = findViewById(R.id.btn_login);
        mTvLoginRegister = findViewById(R.id.tv_login_register);
        mTvLoginForget = findViewById(R.id.tv_login_forget);
        mIvLoginQq = findViewById(R.id.iv_login_qq);
        mIvLoginWeChart = findViewById(R.id.iv_login_weChart);
        mIvLoginSina = findViewById(R.id.iv_login_sina);
        mIvLoginType = findViewById(R.id.iv_login_type);


    }


    @Override
    protected void init(Bundle savedInstanceState) {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        //设置进场动画
        overridePendingTransition(R.anim.alpha_0_1_350, R.anim.alpha_1_0_350);

        // Starts in password mode, matching isLoginPwd = true; the type icon swaps these two
        // groups.
        mGroupLoginPwd.setVisibility(View.VISIBLE);
        mGroupLoginCheckCode.setVisibility(View.GONE);

        // Watchers are attached before the saved phone is filled in below, so that setText runs
        // the phone watcher and sets inputPhoneNum and the phone flag as if the number were typed.
        checkLoginInfo();

        initClick();

        // A number saved under "userPhoneNum" in the private "user" preferences prefills the
        // field; an empty or absent value leaves it blank.
        SharedPreferences userSp = AppUtils.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String phoneNum = userSp.getString("userPhoneNum", "");
        if (!TextUtils.isEmpty(phoneNum)) {
            mEtInputPhone.setText(phoneNum);
        }
    }

    /**
     * 输入框监听
     */
    private void checkLoginInfo() {
        // 输入手机号
        mEtInputPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Example: 10 digits fail the length test and take the last else branch, disabling
                // both buttons and clearing the code; 11 digits go on to the isMobileNO check.
                inputPhoneNum = s.toString();
                if (!TextUtils.isEmpty(inputPhoneNum) && inputPhoneNum.length() >= 11) {

                    if (StringUtils.isMobileNO(inputPhoneNum, 11)) {

                        isCheckPhoneAvailable = true;
                        // A running countdown keeps the button locked until it ends.
                        setBtnEnable(mBtnLoginGetCode, mCheckCodeCountDownTimer == null);

                        // Enables login if either the password flag or the code flag was already
                        // set by earlier input.
                        if (isCheckPwdAvailable || isCheckCodeAvailable) {
                            setBtnEnable(mBtnLogin, true);
                        }
                    } else {
                        setBtnEnable(mBtnLogin, false);
                        isCheckPhoneAvailable = false;
                        setBtnEnable(mBtnLoginGetCode, false);
                        // Clearing the code field runs the code watcher, which drops the code flag
                        // and disables login again.
                        mEtInputLoginCode.setText("");
                    }


                } else {
                    setBtnEnable(mBtnLogin, false);
                    isCheckPhoneAvailable = false;
                    setBtnEnable(mBtnLoginGetCode, false);
                    mEtInputLoginCode.setText("");
                }


            }
        });
        // 输入密码
        mEtInputLoginPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputPwd = s.toString();
                // Six or more characters count as a valid password; the content itself is not
                // checked.
                if (!TextUtils.isEmpty(inputPwd) && inputPwd.length() >= 6) {
                    isCheckPwdAvailable = true;


                    if (isCheckPhoneAvailable) {
                        setBtnEnable(mBtnLogin, true);

                    }
                } else {
                    isCheckPwdAvailable = false;
                    setBtnEnable(mBtnLogin, false);

                }

            }
        });
        // 输入验证码
        mEtInputLoginCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {


                inputCodeNum = s.toString();
                // A code needs at least 4 characters and must pass StringUtils.isMobileNO with
                // length 4.
                if (!TextUtils.isEmpty(inputCodeNum) && inputCodeNum.length() >= 4
                        && StringUtils.isMobileNO(inputCodeNum, 4)) {
                    isCheckCodeAvailable = true;

                    if (isCheckPhoneAvailable) {
                        setBtnEnable(mBtnLogin, true);
                    }

                } else {
                    isCheckCodeAvailable = false;
                    setBtnEnable(mBtnLogin, false);

                }

            }
        });
    }


    /**
     * Registers every click handler; init calls it once, after the watchers are attached.
     */
    private void initClick() {
        //退出
        mIvBack.setOnClickListener(v -> onBackPressed());

        //注册账号
        mTvLoginRegister.setOnClickListener(v -> RegisterActivity.start(LoginActivity.this));

        //忘记密码
        mTvLoginForget.setOnClickListener(v -> ForgetPwdActivity.start(LoginActivity.this));

        //获取验证码
        mBtnLoginGetCode.setOnClickListener(v -> {
            // The countdown starts before the request, so the button locks at once. On failure,
            // cancel stops the ticks, and calling onFinish directly nulls the field, restores the
            // label and re-enables the button, just as a normal expiry would.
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
        // Switching mode clears both inputs. Their watchers then reset the password and code flags
        // and disable login, so the input for the new mode has to be entered.
        mIvLoginType.setOnClickListener(v -> {

            mEtInputLoginPwd.setText("");
            mEtInputLoginCode.setText("");

            if (isLoginPwd) {
                mIvLoginType.setImageResource(R.drawable.icon_login_lock);
                mGroupLoginPwd.setVisibility(View.GONE);
                mGroupLoginCheckCode.setVisibility(View.VISIBLE);

                isLoginPwd = false;
            } else {
                mIvLoginType.setImageResource(R.drawable.icon_login_msg);
                mGroupLoginPwd.setVisibility(View.VISIBLE);
                mGroupLoginCheckCode.setVisibility(View.GONE);

                isLoginPwd = true;

            }
        });

        //登录
        mBtnLogin.setOnClickListener(v -> {

            // The two branches differ only in the credential key and login_type: "password" goes
            // with "2", and "code" goes with "1".
            if (isLoginPwd) {

                Map<String, String> map = RequestParams.baseParams();
                map.put("phone", inputPhoneNum);
                map.put("password", inputPwd);
                map.put("login_type", "2");

                NetUtils.post(BaseConstant.getLogin(), mContext, map, new RequestCallback<BaseModel<LoginResultModel>>() {
                    @Override
                    public void onSuccess(BaseModel<LoginResultModel> model) {
                        // Only status 200 counts as success. The phone is stored on the result
                        // before it goes to SqltApplication.login and loginSuccess; any other
                        // status shows the server message as a toast.
                        if (model.getStatus() == 200) {
                            LoginResultModel result = model.getResult();
                            result.setPhoneNum(inputPhoneNum);

                            SqltApplication.login(result);

                            loginSuccess(result);

                        } else {
                            AppUtils.showToastSafe(model.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Keeps the base callback's error handling first, then shows the
                        // throwable's message.
                        super.onError(throwable);
                        AppUtils.showToastSafe(throwable.getMessage());
                    }
                });

            } else {

                Map<String, String> map = RequestParams.baseParams();
                map.put("phone", inputPhoneNum);
                map.put("code", inputCodeNum);
                map.put("login_type", "1");
                NetUtils.post(BaseConstant.getLogin(), mContext, map, new RequestCallback<BaseModel<LoginResultModel>>() {
                    @Override
                    public void onSuccess(BaseModel<LoginResultModel> model) {
                        if (model.getStatus() == 200) {
                            LoginResultModel result = model.getResult();
                            result.setPhoneNum(inputPhoneNum);

                            SqltApplication.login(result);

                            loginSuccess(result);

                        } else {
                            AppUtils.showToastSafe(model.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        AppUtils.showToastSafe(throwable.getMessage());
                    }
                });


            }
        });

        //QQ
        mIvLoginQq.setOnClickListener(v -> AppUtils.showToastSafe(("正在开发...")));

        //微信
        mIvLoginWeChart.setOnClickListener(v -> AppUtils.showToastSafe(("正在开发...")));

        //微博
        mIvLoginSina.setOnClickListener(v -> AppUtils.showToastSafe(("正在开发...")));

    }

    /**
     * Locks the get-code button and stores a newly started 60 s timer in mCheckCodeCountDownTimer.
     * The button stays disabled while the timer runs, so a tap cannot start a second timer.
     */
    private void startDownTimer() {
        mBtnLoginGetCode.setSelected(false);
        mBtnLoginGetCode.setEnabled(false);

        // 60 s total with 1 s ticks. The label shows millisUntilFinished / 1000, which truncates,
        // so the first tick reads about 59 or 60 depending on timing.
        mCheckCodeCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnLoginGetCode.setText(String.format("重新发送(%ss)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Reenabled only if the phone, which may have been edited meanwhile, is still valid.
                mCheckCodeCountDownTimer = null;
                mBtnLoginGetCode.setSelected(isCheckPhoneAvailable);
                mBtnLoginGetCode.setEnabled(isCheckPhoneAvailable);
                mBtnLoginGetCode.setText("获取验证码");
            }
        }.start();
    }


    /**
     * Posts an "event_login_success" BaseEvent only when the result type is 1, then closes the
     * screen in every case.
     */
    final void loginSuccess(LoginResultModel result) {
        if (result.getType() == 1) {
            EventBus.getDefault().post(new BaseEvent("event_login_success"));
        }
        finish();
    }

    /**
     * Sets selected and enabled together, so buttons set through here never have the two states
     * differ.
     */
    private void setBtnEnable(View btn, boolean enable) {
        btn.setSelected(enable);
        btn.setEnabled(enable);
    }


    /**
     * While any view has focus, a touch that no view consumes hides the keyboard, and the result
     * of hideSoftInput is returned instead of the default handling.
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
     * Every finish, including the ones from loginSuccess and onBackPressed, plays the same fade
     * pair as the entry.
     */
    @Override
    public void finish() {
        super.finish();
        //设置退场动画
        overridePendingTransition(R.anim.alpha_0_1_350, R.anim.alpha_1_0_350);
    }


    /**
     * Cancels a running countdown so it stops updating the label once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCheckCodeCountDownTimer != null) {
            mCheckCodeCountDownTimer.cancel();
            mCheckCodeCountDownTimer = null;
        }
    }

    /**
     * Back always opens HomeActivity with argument 0 before closing, rather than only returning to
     * the previous screen.
     */
    @Override
    public void onBackPressed() {
        HomeActivity.start(this, 0);
        finish();
    }
}
