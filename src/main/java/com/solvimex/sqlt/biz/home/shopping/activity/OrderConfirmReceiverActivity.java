/*
 * Shows the page after receipt of goods is confirmed: a two-column grid of goods loaded by
 * OrderCompleteAdapter, under a header with one button that goes to HomeActivity and one that
 * opens MyOrderActivity.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.home.shopping.adapter.OrderCompleteAdapter;
import com.solvimex.sqlt.biz.mine.order.activity.MyOrderActivity;

/**
 * 确认收货完成页面
 */

public class OrderConfirmReceiverActivity extends BaseActivity {
    private String orderNumber;

    public static void start(Activity activity, String orderNumber) {
        // A null caller ends the call; the order number travels as the order_number extra.
        if (activity == null) return;

        Intent intent = new Intent(activity, OrderConfirmReceiverActivity.class);
        intent.putExtra("order_number", orderNumber);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_confirm_receiver;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        orderNumber = getIntent().getStringExtra("order_number");
        //商品列表
        RecyclerView recyclerOrderComplete = (RecyclerView) findViewById(R.id.recycler_order_complete);
        // Two spans per row. The header view is attached to the adapter, so it sits above the grid
        // items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerOrderComplete.setLayoutManager(gridLayoutManager);
        OrderCompleteAdapter orderCompleteAdapter = new OrderCompleteAdapter();
        recyclerOrderComplete.setAdapter(orderCompleteAdapter);
        // The adapter fetches its own data; nothing here passes it the order number.
        orderCompleteAdapter.refreshData();
        View headView = View.inflate(mContext, R.layout.item_order_complete_top, null);
        // Going home starts HomeActivity from the activity that AppUtils reports as currently
        // shown, not from this one, with 0 as its argument.
        headView.findViewById(R.id.btn_back_home).setOnClickListener(v -> HomeActivity.start(AppUtils.getCurrentShowActivity(), 0));
        // The evaluate button opens MyOrderActivity with arguments 3 and 0, started from this
        // page's context.
        headView.findViewById(R.id.btn_evaluate_now).setOnClickListener(v -> MyOrderActivity.start(mContext, 3, 0));

        orderCompleteAdapter.setHeaderView(headView);
    }
}
