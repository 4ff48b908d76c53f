/*
 * Shows a paid order's details and offers a confirm-receipt button. PaidOrderDetailAdapter loads
 * the details from the order number in the intent. Confirming posts the order number to the
 * receive-goods endpoint; on status 200 it shows a toast, opens OrderConfirmReceiverActivity and
 * finishes this page 400 ms later. Back always leads to MyOrderActivity instead of the previous
 * screen.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.adapter.PaidOrderDetailAdapter;
import com.solvimex.sqlt.biz.mine.order.activity.MyOrderActivity;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

/**
 * 已支付的订单详情
 */

public class OrderPaidDetailActivity extends BaseActivity {
    private RecyclerView recyclerOrderDetail;
    private TextView mBtnReturns;
    private TextView mBtnConfirmReceiver;

    /**
     * Package-private order number taken from the order_number extra. It is used by both the
     * adapter load and the confirm request.
     */
    String orderNumber;

    public static void start(Activity activity, String orderNumber) {
        if (activity == null) return;

        Intent intent = new Intent(activity, OrderPaidDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_paid_detail;
    }

    @Override
    protected void findView() {
        recyclerOrderDetail = this.findViewById(R.id.recycler_order_detail);
        mBtnReturns = this.findViewById(R.id.btn_returns);
        mBtnConfirmReceiver = this.findViewById(R.id.btn_confirm_receiver);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        orderNumber = getIntent().getStringExtra("order_number");
        //订单信息
        recyclerOrderDetail.setLayoutManager(new LinearLayoutManager(mContext));
        PaidOrderDetailAdapter detailAdapter = new PaidOrderDetailAdapter(integer -> {
        });
        recyclerOrderDetail.setAdapter(detailAdapter);
        // The adapter loads the detail rows itself from the order number.
        detailAdapter.refreshData(orderNumber);
        initClick();

    }

    private void initClick() {
        mBtnReturns.setOnClickListener(v -> {
            //退货
        });
        mBtnConfirmReceiver.setOnClickListener(v -> {
            //确认收货
            Map<String, String> params = RequestParams.baseParams();
            params.put("order_number", orderNumber);  //订单号
            // Uses the raw BaseModel type, since only the status is read.
            NetUtils.post(BaseConstant.confirmReceiveGoods(), mContext, params, new RequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel result) {
                    // Non-200 replies and network errors leave the page as it is, with no message
                    // to the user.
                    if (result.getStatus() == 200) {
                        AppUtils.showToastSafe("确认收货成功");
                        OrderConfirmReceiverActivity.start(mContext, orderNumber);
                        // The receiver page is started first, and this page is then finished after
                        // a 400 ms delay through AppUtils.
                        AppUtils.finishPostDelayed(OrderPaidDetailActivity.this, 400);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * The back press never calls super, so instead of returning to the previous activity it opens
     * MyOrderActivity with 1 and 1, then finishes.
     */
    @Override
    public void onBackPressed() {
        //跳转到我的订单列表
        MyOrderActivity.start(mContext, 1, 1);
        finish();
    }
}
