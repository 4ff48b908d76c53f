/*
 * Shows the WeChat withdrawal layout under a transparent, light status bar and hides the soft
 * keyboard when a touch reaches the activity while a view has focus.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;

/**
 * @Description: 提现类目 - 微信
 */
public class WithdrawWxActivity extends BaseActivity {


    @Override
    protected int getContentView() {
        return R.layout.activity_withdraw_wx;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While any view holds focus, this returns hideSoftInput's result in place of the default
        // touch handling.
        if (this.getCurrentFocus() != null) {
            return AppUtils.hideSoftInput(mContext);
        }

        return super.onTouchEvent(event);
    }
}
