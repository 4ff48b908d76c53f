/*
 * Shows a wallet summary with the commission or bonus total and the number of usable vouchers,
 * plus links to the income, voucher and withdrawal screens. init hides the rice entry, starts the
 * wallet request and wires the clicks. Both the commission click and the reply read the stored
 * identity status. Agents (status 1) see bonus totals and agent income, and every other status
 * sees commission and distributor income.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.model.WalletInfoModel;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;
import com.solvimex.sqlt.widget.MineTextView;

public class MyWalletActivity extends BaseActivity {

    private MineTextView mTvMineCommission;
    private MineTextView mTvMineRice;
    private MineTextView mTvMineVoucher;
    private MineTextView mTvMineWithdraw;

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MyWalletActivity.class));
        }
    }

    @Override
    protected void findView() {
        mTvMineCommission = findViewById(R.id.tv_mine_commission);
        mTvMineRice = findViewById(R.id.tv_mine_rice);
        mTvMineVoucher = findViewById(R.id.tv_mine_voucher);
        mTvMineWithdraw = findViewById(R.id.tv_mine_withdraw);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        // The rice entry is hidden and is never filled or given a click handler here.
        mTvMineRice.setVisibility(View.GONE);
        loadWalletData();
        initClick();
    }

    private void initClick() {
        mTvMineCommission.setOnClickListener(v -> {
            // Read on each tap rather than cached, so a status changed elsewhere takes effect on
            // the next click.
            int identityStatus = ZSUtils.getSpIdentityStatus();
            if (identityStatus == 1) {
                AgentIncomeListActivity.start(mContext);
            } else {
                DistributorIncomeListActivity.start(mContext, 0);
            }
        });
        mTvMineVoucher.setOnClickListener(v -> VoucherListActivity.start(mContext));
        mTvMineWithdraw.setOnClickListener(v -> WithdrawTypeActivity.start(mContext, 0));
    }

    private void loadWalletData() {
        NetUtils.post(BaseConstant.getWalletInfo(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<WalletInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<WalletInfoModel> baseModel) {
                // A non-200 reply or a null result leaves every entry as laid out.
                if (baseModel.getStatus() == 200) {
                    WalletInfoModel walletInfo = baseModel.getResult();
                    if (walletInfo != null) {
                        int identityStatus = ZSUtils.getSpIdentityStatus();
                        // Status 1 shows bonus_total and any other value shows commission; both
                        // are formatted with ZSUtils.decimalFormat2.
                        if (identityStatus == 1) {
                            mTvMineCommission.setContent(ZSUtils.decimalFormat2.format(walletInfo.getBonus_total()));
                        } else {
                            mTvMineCommission.setContent(ZSUtils.decimalFormat2.format(walletInfo.getCommission()));
                        }
                        // The voucher count is inserted into an "available" label, so 3 becomes
                        // "3张可用".
                        mTvMineVoucher.setContent(String.format("%s张可用", walletInfo.getVouchers_num()));
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine_wallet;
    }
}
