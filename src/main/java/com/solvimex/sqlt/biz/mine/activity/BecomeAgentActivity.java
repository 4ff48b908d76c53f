/*
 * Plays a promotional video from a fixed path under the base file URL and offers an apply-online
 * button that opens ApplyOnlineActivity. The caller's isApplied extra decides whether that button
 * is enabled. The lifecycle overrides send pause, resume and teardown to the player's static Jzvd
 * controls.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.widget.JzVideoView;

public class BecomeAgentActivity extends BaseActivity {


    private JzVideoView mJzVideo;
    private TextView mBtnApplyOnline;

    /**
     * Does nothing when context is null; isApplied travels as the "isApplied" extra that init
     * reads back.
     */
    public static void start(Activity context, boolean isApplied) {
        if (context != null) {
            Intent intent = new Intent(context, BecomeAgentActivity.class);
            intent.putExtra("isApplied", isApplied);
            context.startActivity(intent);
        }
    }

    @Override
    protected void findView() {

        mJzVideo = findViewById(R.id.jz_video);
        mBtnApplyOnline = findViewById(R.id.btn_apply_online);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));


        String videoUrl = BaseConstant.getBaseFileUrl() + "/static/video/video.mp4";
        mJzVideo.setVideoUrl(videoUrl);
        mJzVideo.setThumb("");

        boolean isApply = getIntent().getBooleanExtra("isApplied", false);
        // A user who has already applied gets a disabled button; a missing extra defaults to
        // false, which leaves the button enabled.
        mBtnApplyOnline.setEnabled(!isApply);

        mBtnApplyOnline.setOnClickListener(v -> {

            ApplyOnlineActivity.start(mContext);

        });
    }


    @Override
    protected void onPause() {
        Jzvd.goOnPlayOnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 从后台返回时继续播放
        Jzvd.goOnPlayOnResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player, not just this screen's, after the base teardown has run.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine_become_agent;
    }
}
