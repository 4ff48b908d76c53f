/*
 * Shows the tracking list for an order or refund number in a RecyclerView whose adapter loads the
 * data itself. origin and the number come from the launching intent and are passed unchanged to
 * the adapter's loadLogisticsInfo; RefundDetailActivity passes origin 1 with a refund number.
 */
package com.solvimex.sqlt.biz.mine.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.order.adapter.OrderLogisticsAdapter;

public class ViewLogisticsActivity extends BaseActivity {

    private RecyclerView mRecyclerLogistics; // 物流

    private String orderNumber;
    private int origin;

    /**
     * Returns silently on a null activity; both values go under the extra keys init reads back.
     */
    public static void start(Activity activity, int origin, String orderNumber) {
        if (activity == null) return;
        Intent intent = new Intent(activity, ViewLogisticsActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("origin", origin);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_view_logistics;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        orderNumber = getIntent().getStringExtra("order_number");
        // Defaults to 0 when the caller supplied no origin.
        origin = getIntent().getIntExtra("origin", 0);

        mRecyclerLogistics = findViewById(R.id.recycler_logistics);

        initRecycler();
    }

    /**
     * 初始化物流
     */
    private void initRecycler() {
        mRecyclerLogistics.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter's status callback is given an empty handler, so its reports change nothing
        // on this screen.
        OrderLogisticsAdapter logisticsAdapter = new OrderLogisticsAdapter(status -> {
        });

        mRecyclerLogistics.setAdapter(logisticsAdapter);

        // 请求数据
        if (TextUtils.isEmpty(orderNumber)) {
            KLog.e("订单编号没了");
            return;
        }
        logisticsAdapter.loadLogisticsInfo(origin, orderNumber);
    }
}
