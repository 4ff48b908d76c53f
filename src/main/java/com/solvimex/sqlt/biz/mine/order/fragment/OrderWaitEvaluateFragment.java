/*
 * Shows the orders waiting for evaluation in a vertical RecyclerView. Unlike the other order tabs,
 * the adapter's callback feeds back into the adapter: event type 10 makes it reload its own list.
 * onShow also reloads it whenever the page is shown.
 */
package com.solvimex.sqlt.biz.mine.order.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.order.adapter.Wait2EvaluateAdapter;

/**
 * 描述：订单-待评价Fragment
 */
public class OrderWaitEvaluateFragment extends BaseFragment {
    private Wait2EvaluateAdapter wait2EvaluateAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_order_status;
    }

    @Override
    protected void init() {
        RecyclerView recyclerView = (RecyclerView) fragmentContentView;
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        wait2EvaluateAdapter = new Wait2EvaluateAdapter((type) -> {
            // Only type 10 causes a reload, and any other reported type is ignored. The lambda
            // reads the field, which is already assigned by the time the adapter can report an
            // event.
            if ((type) == 10) {
                wait2EvaluateAdapter.refreshData();
            }
        });
        recyclerView.setAdapter(wait2EvaluateAdapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // No reload happens until init has created the adapter.
        if(wait2EvaluateAdapter != null) {
            wait2EvaluateAdapter.refreshData();
        }
    }

}
