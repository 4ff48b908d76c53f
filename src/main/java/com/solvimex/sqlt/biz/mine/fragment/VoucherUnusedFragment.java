/*
 * Sets up the same voucher list as the sibling fragments but passes VoucherAdapter the code 1. The
 * listener passed alongside does nothing with the Integer it receives.
 */
package com.solvimex.sqlt.biz.mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.adapter.VoucherAdapter;

public class VoucherUnusedFragment extends BaseFragment {
	@Override
	protected int initLayoutId() {
		return R.layout.fragment_unused_voucher;
	}

	@Override
	protected void init() {
		// If the view found here is null, setLayoutManager on the next line throws
		// NullPointerException.
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_voucher);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		VoucherAdapter mAdapter = new VoucherAdapter(1, integer -> {

		});
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.loadVoucherData();
		mAdapter.setEmptyView(View.inflate(mContext, R.layout.item_voucher_empty, null));
	}
}
