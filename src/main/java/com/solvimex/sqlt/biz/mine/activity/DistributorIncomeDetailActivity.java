/*
 * Shows the detail of one distributor income order. The launcher passes an order number, and init
 * stores it and immediately posts it to the agent income detail endpoint. When the reply has
 * status 200 and a non-null result, the avatar, nickname, deal time, deal amount and earned amount
 * are filled in; any other reply leaves the views as the layout defines them.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.model.AgentIncomeOrderInfo;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

/**
 * 经销商收益详情界面
 */
public class DistributorIncomeDetailActivity extends BaseActivity {


    private String orderNumber;
    private TextView mTvOrderDealTime;
    private ImageView mIvTopAvatar;
    private TextView mTvName;
    private TextView mTvDealMoney;
    private TextView mTvIncomeMoney;


    /**
     * The order number is passed under the "order_number" key, which init reads; a null context
     * starts nothing.
     */
    public static void start(Activity context,String orderNum) {
        if (context != null) {
            Intent intent = new Intent(context, DistributorIncomeDetailActivity.class);
            intent.putExtra("order_number", orderNum);
            context.startActivity(intent);
        }
    }

    @Override
    protected void findView() {

        mTvOrderDealTime = findViewById(R.id.tv_order_deal_time);
        mIvTopAvatar = findViewById(R.id.iv_top_avatar);
        mTvName = findViewById(R.id.tv_name);
        mTvDealMoney = findViewById(R.id.tv_deal_money);
        mTvIncomeMoney = findViewById(R.id.tv_income_money);
    }



    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        // This is null when the extra is absent, and loadOrderInfo then sends it unchanged as
        // order_num.
        orderNumber = getIntent().getStringExtra("order_number");

        loadOrderInfo();

    }

    /**
     * Builds the shared base parameters, adds order_num and posts them. The callback writes into
     * the views, so findView must have run before this request is made.
     */
    private void loadOrderInfo() {
        Map<String, String> params = RequestParams.baseParams();
        params.put("order_num", orderNumber);
        NetUtils.post(BaseConstant.getAgentIncomeDetail(), mContext, params, new RequestCallback<BaseModel<AgentIncomeOrderInfo>>() {
            @Override
            public void onSuccess(BaseModel<AgentIncomeOrderInfo> baseModel) {

                if (baseModel.getStatus() == 200) {

                    AgentIncomeOrderInfo result = baseModel.getResult();
                    // A status 200 reply with no result body ends here without touching the views.
                    if (result == null) {
                        return;
                    }

                    ImageLoadUtils.loadImgCircleBorder(mContext, mIvTopAvatar, result.getHead_pic(), 1, AppUtils.getColor(R.color.white));
                    mTvName.setText(result.getNickname());
                    mTvOrderDealTime.setText(String.format("订单成交时间: %s", result.getCj_time()));
                    mTvDealMoney.setText(String.format("成交金额¥%s", result.getTotal_price()));
                    // The earned amount gets a leading plus, so a value of 12.50 is shown as
                    // "+12.50".
                    mTvIncomeMoney.setText(String.format("+%s", result.getUdf_money()));


                }

            }

            // Network failures are only printed; nothing is shown to the user.
            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
            }
        });
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_distributor_income_detail;
    }
}
