/*
 * Account security settings screen with three rows. The static start method opens it, and the base
 * class then calls findView and init. init uses the fields that findView binds, so findView must
 * run first. init makes the status bar transparent and light, then wires the mobile row to
 * ChangeMobileActivity and the password row to ForgetPwdActivity.
 */
package com.solvimex.sqlt.biz.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.login.ForgetPwdActivity;
import com.solvimex.sqlt.widget.MineTextView;

public class AccountSecuritySettingActivity extends BaseActivity {

  /**
   * Does nothing when activity is null, so callers need no null check of their own.
   */
  public static void start(Activity activity) {
    if (activity != null) {
      Intent intent = new Intent(activity, AccountSecuritySettingActivity.class);
      activity.startActivity(intent);
    }
  }

  private MineTextView mMtvMobileModify;
  private MineTextView mMtvPwdModify;
  private MineTextView mMtvOtherLogin;

  @Override
  protected void findView() {
    mMtvMobileModify = findViewById(R.id.mtv_mobile_modify);
    mMtvPwdModify = findViewById(R.id.mtv_pwd_modify);
    mMtvOtherLogin = findViewById(R.id.mtv_other_login);
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    //沉浸状态栏
    StatusBarUtils.transparencyBar(this);
    StatusBarUtils.StatusBarLightMode(this);
    // Sets up the view that sits behind the transparent status bar.
    AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
    mMtvMobileModify.setOnClickListener(view -> {
      // mContext serves as the Activity that start requires.
      ChangeMobileActivity.start(mContext);
    });
    mMtvPwdModify.setOnClickListener(view -> {
      ForgetPwdActivity.start(mContext);
    });
    mMtvOtherLogin.setOnClickListener(view -> {

    });

  }

  @Override
  protected int getContentView() {
    // Layout inflated by the base class, which must contain the three row ids looked up in
    // findView.
    return R.layout.activity_account_security_setting;
  }
}
