/*
 * Builds a vertical voucher list in the shared voucher layout. It hands VoucherAdapter the code 3
 * and an Integer listener, starts loading, then attaches an empty-state view.
 */
package com.solvimex.sqlt.biz.mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.adapter.VoucherAdapter;

public class VoucherExpiredFragment extends BaseFragment {
	@Override
	protected int initLayoutId() {
		return R.layout.fragment_unused_voucher;
	}

	@Override
	protected void init() {
		// The cast throws ClassCastException if recycler_voucher in the layout is not a
		// RecyclerView.
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_voucher);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		// Only this first argument differs from the other voucher fragments; the listener ignores
		// the value it receives.
		VoucherAdapter mAdapter = new VoucherAdapter(3, integer -> {

		});
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.loadVoucherData();
		mAdapter.setEmptyView(View.inflate(mContext, R.layout.item_voucher_empty, null));
	}
}
