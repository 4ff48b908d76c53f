/*
 * Shows the recommendation campaign description from its layout alone, with no data loading or
 * click handling. start is a launcher with a null check, and RecommendActivity calls it from its
 * description link.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;

public class RecommendActivityDescriptionActivity extends BaseActivity {

    public static void start(Activity activity) {
        if (activity != null)
            activity.startActivity(new Intent(activity, RecommendActivityDescriptionActivity.class));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Same status-bar setup as the other screens here: a transparent bar, light-mode icons,
        // then the view under R.id.homeStatusBarView.
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_recommend_activity_description;
    }
}
