/*
 * Shows the splash layout for about 1.5 seconds, then opens the guide on first launch or
 * HomeActivity otherwise. In both cases it finishes itself 400 ms after navigating. It also closes
 * itself at once when relaunched from the launcher over an existing task.
 */
package com.solvimex.sqlt.biz.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.util.ZSUtils;

public class SplashActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean splashActivityIsTaskRoot() {
        // Example: the app is already in the background and the user taps the launcher icon; the
        // new splash is not the task root and carries MAIN plus LAUNCHER, so it finishes and
        // returns true instead of restarting the flow.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return true;
            }
        }

        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        StatusBarUtils.transparencyBar(this);

        StatusBarUtils.StatusBarLightMode(this);

        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        overridePendingTransition(R.anim.alpha_0_1_350, R.anim.alpha_1_0_350);

        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        StatusBarUtils.transparencyBar(this);
        startCountDown();
    }

    private void startCountDown() {
        // The timer runs 1500 ms in total with a 1000 ms tick interval, and only onFinish does any
        // work.
        new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing()) {
                }
            }

            @Override
            public void onFinish() {
                // The first-run flag is cleared before the guide opens, so the guide appears only
                // on the first launch that reaches this point.
                if (ZSUtils.getSPIsFirstIn()) {
                    ZSUtils.setSPIsFirstIn(false);
                    GuideActivity.start(mContext);
                    AppUtils.finishPostDelayed(SplashActivity.this, 400);
                } else {
                    HomeActivity.start(mContext, 0);
                    AppUtils.finishPostDelayed(SplashActivity.this, 400);
                }
            }
        }.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation on every finish, including the delayed one after
        // navigation.
        overridePendingTransition(0, 0);
    }
}
