/*
 * Shows the orders waiting to be received. init attaches a Wait2ReceiverAdapter to the root view,
 * used as a vertical RecyclerView, and onShow calls refreshData on it so that every return to the
 * page fetches the list again.
 */
package com.solvimex.sqlt.biz.mine.order.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.order.adapter.Wait2ReceiverAdapter;

/**
 * 描述：订单-待收货Fragment
 */
public class OrderWaitReceiveFragment extends BaseFragment {
    private Wait2ReceiverAdapter wait2ReceiverAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_order_status;
    }

    @Override
    protected void init() {
        RecyclerView recyclerView = (RecyclerView) fragmentContentView;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The callback has an empty body, so no event type from this adapter changes anything
        // here.
        wait2ReceiverAdapter = new Wait2ReceiverAdapter((type) -> {

        });
        recyclerView.setAdapter(wait2ReceiverAdapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Null until init has run, so the first onShow calls can do nothing.
        if(wait2ReceiverAdapter != null) {
            wait2ReceiverAdapter.refreshData();
        }
    }

}
