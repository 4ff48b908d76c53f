/*
 * Top-level settings menu whose three rows open user info, account security and a logout
 * confirmation. The logout row builds a dialog from dialog_notice and sets its title. Cancel only
 * dismisses the dialog. Confirm logs out through SqltApplication, schedules this screen to finish
 * after 400 ms and dismisses the dialog right away.
 */
package com.solvimex.sqlt.biz.mine.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.SqltApplication;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.widget.MineTextView;

public class MySettingActivity extends BaseActivity {

  /**
   * Does nothing when activity is null.
   */
  public static void start(Activity activity) {
    if (activity != null) {
      Intent intent = new Intent(activity, MySettingActivity.class);
      activity.startActivity(intent);
    }
  }

  private MineTextView mMtvMineInfo;
  private MineTextView mMtvAccountSave;
  private MineTextView mMtvLogout;

  @Override
  protected void findView() {
    mMtvMineInfo = findViewById(R.id.mtv_mine_info);
    mMtvAccountSave = findViewById(R.id.mtv_account_save);
    mMtvLogout = findViewById(R.id.mtv_logout);
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    //沉浸状态栏
    StatusBarUtils.transparencyBar(this);
    StatusBarUtils.StatusBarLightMode(this);
    AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
    mMtvMineInfo.setOnClickListener(view -> {
      UserSettingActivity.start(mContext);
    });
    mMtvAccountSave.setOnClickListener(view -> {
      AccountSecuritySettingActivity.start(mContext);
    });
    mMtvLogout.setOnClickListener(view -> {
          // Each tap builds a new dialog, so dialog_notice must contain tv_title, btn_cancel and
          // btn_confirm, or the lookups below return null.
          Dialog dialog = DialogUtils.showDialog(mContext, View.inflate(mContext, R.layout.dialog_notice, null));
          TextView tvTitle = dialog.findViewById(R.id.tv_title);
          tvTitle.setText("确认退出登录?");
          TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
          TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
          btnCancel.setOnClickListener(v1 -> {
            dialog.dismiss();
          });
          btnConfirm.setOnClickListener(v1 -> {
            // Logout runs first; the screen finishes 400 ms later, while the dialog is dismissed
            // at once.
            SqltApplication.logout();
            // Inside the lambda, this refers to the enclosing activity, not the clicked view.
            AppUtils.finishPostDelayed(this, 400);
            dialog.dismiss();
          });

        }
    );
  }

  @Override
  protected int getContentView() {
    // Must contain the three row ids and homeStatusBarView.
    return R.layout.activity_my_setting;
  }
}
