/*
 * Lets the user pay an order by WeChat or Alipay. Each button first fetches payment parameters for
 * the order number through RequestUtils, then hands them to ZSUtils, which reports the result to
 * paidEnd. A result of 0 leads to the paid-order detail page and anything else to the
 * waiting-payment page; in both cases this page closes 400 ms later.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.order.activity.Wait2PayDetailActivity;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.ZSUtils;

/**
 * 选择支付方式
 */

public class PayStyleSelectActivity extends BaseActivity {

    private TextView mBtnWePay;
    private TextView mBtnAliPay;
    private String orderNumber;

    /**
     * 开启支付页
     *
     * @param activity
     * @param orderNumber 订单号
     */
    public static void start(Activity activity, String orderNumber) {
        if (activity == null) return;
        Intent intent = new Intent(activity, PayStyleSelectActivity.class);
        intent.putExtra("order_number", orderNumber);
        activity.startActivity(intent);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_pay_style_select;
    }

    @Override
    protected void findView() {
        mBtnWePay = this.findViewById(R.id.btn_wechat_pay);
        mBtnAliPay = this.findViewById(R.id.btn_ali_pay);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        orderNumber = getIntent().getStringExtra("order_number");
        initClick();
    }

    /**
     * 点按钮进入相应的支付流程
     */
    private void initClick() {
        // The WeChat request passes the fixed code "5". A null pay-info model ends the flow
        // silently, with no message.
        mBtnWePay.setOnClickListener(v -> {
            //微信支付
            RequestUtils.getWxPayInfo(PayStyleSelectActivity.this, orderNumber, "5", payInfoModel -> {
                if (payInfoModel != null) {
                    KLog.d(payInfoModel);
                    ZSUtils.wxPay(mContext, payInfoModel.getWxRequestParams(), PayStyleSelectActivity.this::paidEnd);
                }
            });
        });
        // Same flow for Alipay with code "4", except that ZSUtils receives the prepared parameter
        // string rather than request params.
        mBtnAliPay.setOnClickListener(v -> {
            //支付宝支付
            RequestUtils.getAliPayInfo(PayStyleSelectActivity.this, orderNumber, "4", payInfoModel -> {
                if (payInfoModel != null) {
                    KLog.d(payInfoModel);
                    ZSUtils.aliPay(mContext, payInfoModel.getParams_str(), PayStyleSelectActivity.this::paidEnd);
                }
            });
        });
    }

    /**
     * 支付完成
     */
    private void paidEnd(Integer payRes) {
        // The Integer result is unboxed and compared to 0. Every non-zero value opens
        // Wait2PayDetailActivity with 1 as its third argument.
        if (payRes == 0) {
            //跳转到订单详情页
            OrderPaidDetailActivity.start(mContext, orderNumber);
        } else {
            //未支付成功
            Wait2PayDetailActivity.start(mContext, orderNumber, 1);
        }
        // The next page is started before this one is finished, after a 400 ms delay.
        AppUtils.finishPostDelayed(mContext, 400);
    }
}
