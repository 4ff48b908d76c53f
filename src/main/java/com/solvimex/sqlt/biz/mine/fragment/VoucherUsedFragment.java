/*
 * Shows vouchers through VoucherAdapter with code 2, using a LinearLayoutManager so rows stack
 * vertically. It inflates item_voucher_empty without a parent as the adapter's empty view.
 */
package com.solvimex.sqlt.biz.mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.adapter.VoucherAdapter;

public class VoucherUsedFragment extends BaseFragment {
	@Override
	protected int initLayoutId() {
		return R.layout.fragment_unused_voucher;
	}

	@Override
	protected void init() {
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_voucher);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		VoucherAdapter mAdapter = new VoucherAdapter(2, integer -> {

		});
		mRecyclerView.setAdapter(mAdapter);
		// Loading starts only after the adapter is attached to the RecyclerView, and the empty
		// view is registered after that call returns.
		mAdapter.loadVoucherData();
		mAdapter.setEmptyView(View.inflate(mContext, R.layout.item_voucher_empty, null));
	}
}
