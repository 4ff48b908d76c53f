/*
 * Lists a distributor's earnings in one of two modes, cash income or points, switched by two tab
 * views that share one RecyclerView. The launcher's flag chooses the starting tab, and both init
 * and onNewIntent select it by simulating a click on that tab. Each tab listener is therefore the
 * single place that restyles the header, records flag and swaps in the matching adapter. The
 * withdraw button reads flag to decide where to go.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.adapter.DistributorIncomeAdapter;
import com.solvimex.sqlt.biz.mine.adapter.DistributorIntegralAdapter;
import com.solvimex.sqlt.util.ZSUtils;

/**
 * 经销商收益列表
 */
public class DistributorIncomeListActivity extends BaseActivity {


    private RecyclerView mRecyclerIncome;

    private DistributorIncomeAdapter incomeAdapter;
    private DistributorIntegralAdapter integralAdapter;
    private int flag; // 默认 0 收益  1: 积分
    private TextView mTvIncomeMoney;
    private TextView mTvIncomeIntegral;
    private View mTipsBg;
    private TextView mTvDistributorIncomeTitle;
    private TextView mTvDistributorIncome;
    private ImageView mIvWithdraw;
    private TextView mTvWithdrawType;

    /**
     * flag is 0 for the income tab; any other value selects the points tab.
     */
    public static void start(Activity context, int flag) {
        if (context != null) {
            Intent intent = new Intent(context, DistributorIncomeListActivity.class);
            intent.putExtra("flag", flag);
            context.startActivity(intent);

        }
    }

    @Override
    protected void findView() {

        mTipsBg = findViewById(R.id.tips_bg);
        mTvDistributorIncomeTitle = findViewById(R.id.tv_distributor_income_title);
        mTvDistributorIncome = findViewById(R.id.tv_distributor_income);
        mIvWithdraw = findViewById(R.id.iv_withdraw);
        mTvWithdrawType = findViewById(R.id.tv_withdraw_type);
        mTvIncomeMoney = findViewById(R.id.tv_income_money);
        mTvIncomeIntegral = findViewById(R.id.tv_income_integral);

        mRecyclerIncome = findViewById(R.id.recycler_income);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        flag = getIntent().getIntExtra("flag", 0);

        mRecyclerIncome.setLayoutManager(new LinearLayoutManager(mContext));

        // The tab listeners must be set before the performClick calls below, or those clicks would
        // do nothing.
        initClick();

        if (flag == 0) {
            mTvIncomeMoney.performClick();
        } else {
            mTvIncomeIntegral.performClick();
        }

    }

    /**
     * Lets a later start call reselect a tab on an existing instance, using the same click path as
     * init.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        flag = intent.getIntExtra("flag", 0);
        if (flag == 0) {
            mTvIncomeMoney.performClick();
        } else {
            mTvIncomeIntegral.performClick();
        }


    }

    private void initClick() {

        mTvIncomeMoney.setOnClickListener(v -> {
            mTvIncomeMoney.setSelected(true);
            mTvIncomeIntegral.setSelected(false);
            mTipsBg.setBackgroundResource(R.drawable.drawable_mine_income_tips_bg);
            mTvDistributorIncomeTitle.setText("提现余额");
            mTvWithdrawType.setText("去提现");
            // flag must be set before initRecycler, which chooses the adapter from it.
            flag = 0;
            initRecycler();
        });

        mTvIncomeIntegral.setOnClickListener(v -> {
            mTvIncomeMoney.setSelected(false);
            mTvIncomeIntegral.setSelected(true);
            mTipsBg.setBackgroundResource(R.drawable.drawable_mine_integral_tips_bg);
            mTvDistributorIncomeTitle.setText("兑换积分");
            mTvWithdrawType.setText("去兑换");
            flag = 1;
            initRecycler();
        });


        // Only the income mode opens WithdrawTypeActivity, with argument 1; in points mode the
        // click just logs a message.
        mIvWithdraw.setOnClickListener(v -> {
            if (flag == 0) {
                WithdrawTypeActivity.start(mContext, 1);
            } else {
                KLog.d("积分商城");

            }
        });


    }


    /**
     * Each adapter is created once and kept, so switching tabs back and forth reuses it and only
     * reattaches it. The callback given to each adapter writes the value it reports into the
     * header: income through ZSUtils.setIncomeText, points as plain String.valueOf text.
     */
    private void initRecycler() {

        if (flag == 0) {
            if (incomeAdapter == null) {
                incomeAdapter = new DistributorIncomeAdapter(data -> ZSUtils.setIncomeText(mTvDistributorIncome, data));
            }
            mRecyclerIncome.setAdapter(incomeAdapter);
            // refreshData runs on every tab selection, so reselecting a tab reloads its list.
            incomeAdapter.refreshData();
        } else {

            if (integralAdapter == null) {
                integralAdapter = new DistributorIntegralAdapter(data -> {
                    mTvDistributorIncome.setText(String.valueOf(data));
                });
            }
            mRecyclerIncome.setAdapter(integralAdapter);
            integralAdapter.refreshData();
        }


    }


    @Override
    protected int getContentView() {
        return R.layout.activity_mine_distributor_income;
    }
}
