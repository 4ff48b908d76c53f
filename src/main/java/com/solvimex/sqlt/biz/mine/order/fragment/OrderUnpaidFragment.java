/*
 * Shows the unpaid order list. init makes the root view a vertical RecyclerView backed by a
 * Wait2PayAdapter, and every onShow makes that adapter reload its data, so the list is rebuilt
 * whenever the page becomes visible again.
 */
package com.solvimex.sqlt.biz.mine.order.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.order.adapter.Wait2PayAdapter;

/**
 * 描述：订单-待付款Fragment
 */
public class OrderUnpaidFragment extends BaseFragment {
    private Wait2PayAdapter orderUnpaidAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_order_status;
    }

    @Override
    protected void init() {
        RecyclerView recyclerView = (RecyclerView) fragmentContentView;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The empty callback discards whatever type the adapter reports.
        orderUnpaidAdapter = new Wait2PayAdapter((type) -> {

        });
        recyclerView.setAdapter(orderUnpaidAdapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The adapter is null until init runs, so the reload is skipped before that.
        if(orderUnpaidAdapter != null) {
            orderUnpaidAdapter.refreshData();
        }
    }

}
