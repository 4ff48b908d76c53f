/*
 * Shows the returns and after-sale order list. The fragment's root view is used directly as a
 * vertical RecyclerView, init attaches an OrderReturnsAdapter once, and onShow asks that adapter
 * to reload each time the page is shown.
 */
package com.solvimex.sqlt.biz.mine.order.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.order.adapter.OrderReturnsAdapter;

/**
 * 描述：订单-退货/售后Fragment
 */
public class OrderReturnsFragment extends BaseFragment {
    private OrderReturnsAdapter orderReturnsAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_order_status;
    }

    @Override
    protected void init() {
        RecyclerView recyclerView = (RecyclerView) fragmentContentView;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The callback ignores every event type, so no adapter event causes any action in this
        // fragment.
        orderReturnsAdapter = new OrderReturnsAdapter(type -> {

        });
        recyclerView.setAdapter(orderReturnsAdapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Skips the reload while init has not yet created the adapter.
        if(orderReturnsAdapter != null) {
            orderReturnsAdapter.refreshData();
        }
    }

}
