/*
 * Lets the user view, copy and share a personal recommendation code while a banner cycles through
 * fixed success messages. init builds the banner, wires the clicks, then requests the code behind
 * a loading dialog. The reply stores the code in recommendCode, which the copy and share buttons
 * read. The banner animates only while the screen is visible, starting in onResume and stopping in
 * onStop.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.superluo.textbannerlibrary.TextBannerView;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.WxShareAndLoginUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity {

    private TextView mTvActivityDesc;
    private TextBannerView mTvBanner;
    private TextView mTvRecommendCode;
    private ImageView mBtnCopyCode;
    private TextView mBtnRecommendNow;
    /**
     * Null until a 200 reply arrives, and stays null if the request fails or returns another
     * status.
     */
    private String recommendCode;

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RecommendActivity.class));
        }
    }

    @Override
    protected void findView() {
        mTvActivityDesc = findViewById(R.id.tv_activity_desc);
        mTvBanner = findViewById(R.id.tv_banner);
        mTvRecommendCode = findViewById(R.id.tv_recommend_code);
        mBtnCopyCode = findViewById(R.id.btn_copy_code);
        mBtnRecommendNow = findViewById(R.id.btn_recommend_now);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        initBanner();
        initClick();
        // Runs after initClick, so the copy and share buttons can be pressed before the code
        // arrives; while recommendCode is still null they do nothing.
        getRecommendCode();
    }

    private void getRecommendCode() {
        // Dismissed by onFinish below rather than in onSuccess or onError.
        DialogUtils.showLoadingDialog(mContext);
        NetUtils.post(BaseConstant.getRecommendCode(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> baseModel) {
                if (baseModel.getStatus() == 200) {
                    recommendCode = baseModel.getResult();
                    // The screen shows the code after a label, while recommendCode holds only the
                    // raw code.
                    mTvRecommendCode.setText(String.format("我的推荐码: %s", recommendCode));
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissDialog();
            }
        });
    }

    private void initClick() {
        mTvActivityDesc.setOnClickListener(v -> RecommendActivityDescriptionActivity.start(mContext));
        mBtnCopyCode.setOnClickListener(view -> {
            if (recommendCode == null) return;
            // Copies the raw code, without the on-screen label, under the clip label
            // "recommend_code".
            AppUtils.copyText("recommend_code", recommendCode);
            AppUtils.showToastSafe("复制成功");
        });
        mBtnRecommendNow.setOnClickListener(view -> {
            if (recommendCode == null) return;
            // Sends a WeChat friend a link made from the H5 base URL, "courtesyDetails?code=" and
            // the raw code, with a fixed title and description.
            WxShareAndLoginUtils.WxUrlShare(
                mContext,
                BaseConstant.getBaseH5Url() + "courtesyDetails?code=" + recommendCode,
                "三倾良田", "领取奖品", null, WxShareAndLoginUtils.WECHAT_FRIEND);
        });
    }

    private void initBanner() {
        // The banner entries are written into the code, not loaded from the server.
        List<String> list = new ArrayList<>();
        list.add("135****3958 推荐成功获得18元代金券");
        list.add("156****3456 推荐成功获得88元代金券");
        list.add("139****1385 推荐成功获得68元代金券");
        list.add("177****2035 推荐成功获得98元代金券");
        list.add("158****2071 推荐成功获得58元代金券");

        mTvBanner.setDatasWithDrawableIcon(list, getDrawable(R.drawable.icon_audio), 18, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on every resume to pair with stopViewAnimator in onStop, so the animation does
        // not run while the activity is hidden.
        mTvBanner.startViewAnimator();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTvBanner.stopViewAnimator();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine_recommend;
    }
}
