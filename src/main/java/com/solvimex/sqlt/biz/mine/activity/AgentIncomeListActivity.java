/*
 * Shows the agent's income list with the income figure in the header. The adapter is built with a
 * callback that writes each income value it receives into mTvAgentIncome through
 * ZSUtils.setIncomeText, and refreshData starts its loading. The withdraw icon opens
 * WithdrawTypeActivity with type 2. When an intent is delivered to this existing instance,
 * onNewIntent asks the adapter to load again.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.adapter.AgentIncomeAdapter;
import com.solvimex.sqlt.util.ZSUtils;

public class AgentIncomeListActivity extends BaseActivity {

    private TextView mTvAgentIncome;
    private ImageView mIvWithdraw;
    private RecyclerView mRecyclerIncome;
    private AgentIncomeAdapter quickAdapter;

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AgentIncomeListActivity.class));
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine_agent_income;
    }

    @Override
    protected void findView() {
        mTvAgentIncome = findViewById(R.id.tv_agent_income);
        mIvWithdraw = findViewById(R.id.iv_withdraw);
        mRecyclerIncome = findViewById(R.id.recycler_income);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        initRecycler();

        //提现
        mIvWithdraw.setOnClickListener(v -> WithdrawTypeActivity.start(mContext, 2));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The adapter only exists after init has run initRecycler; the null check covers an intent
        // arriving before that.
        if (quickAdapter != null) {
            quickAdapter.refreshData();
        }
    }

    private void initRecycler() {
        mRecyclerIncome.setLayoutManager(new LinearLayoutManager(mContext));
        quickAdapter = new AgentIncomeAdapter(income -> ZSUtils.setIncomeText(mTvAgentIncome, income));
        mRecyclerIncome.setAdapter(quickAdapter);
        // First load, started only after the adapter is attached to the RecyclerView.
        quickAdapter.refreshData();
    }
}
