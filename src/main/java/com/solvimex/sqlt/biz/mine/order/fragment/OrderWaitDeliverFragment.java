/*
 * Shows the orders waiting for delivery. The root view is cast to a RecyclerView with a vertical
 * layout, a Wait2DeliverAdapter is attached once in init, and each onShow triggers refreshData on
 * that same adapter.
 */
package com.solvimex.sqlt.biz.mine.order.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.order.adapter.Wait2DeliverAdapter;

/**
 * 描述：订单-待发货Fragment
 */
public class OrderWaitDeliverFragment extends BaseFragment {
    private Wait2DeliverAdapter wait2DeliverAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_order_status;
    }

    @Override
    protected void init() {
        // The cast requires the root of fragment_order_status to be a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) fragmentContentView;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Adapter events are accepted but not handled, because the lambda body is empty.
        wait2DeliverAdapter = new Wait2DeliverAdapter((type) -> {

        });
        recyclerView.setAdapter(wait2DeliverAdapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Guards against onShow running before init has assigned the adapter.
        if(wait2DeliverAdapter != null) {
            wait2DeliverAdapter.refreshData();
        }
    }

}
