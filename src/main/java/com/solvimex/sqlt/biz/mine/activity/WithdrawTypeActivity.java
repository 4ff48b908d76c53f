/*
 * Shows the saved Alipay, WeChat and bank-card accounts and routes Alipay and card taps to the
 * matching input or withdrawal screen. loadUserInfo fetches the accounts into withdrawInfo, sets
 * the available balance for the given flag and fills the three account labels, and the click
 * handlers read this state. With flag 0, or with no saved account, a tap opens the account-input
 * screen. Otherwise it opens the withdrawal screen if the balance is non-zero. Either
 * account-change event triggers a reload, so the labels and routing reflect a newly bound account.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.model.MinePageModel;
import com.solvimex.sqlt.biz.mine.model.WithdrawInfoModel;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

/**
 * @Description: 提现类目选择
 */
public class WithdrawTypeActivity extends BaseActivity {

    /**
     * Passes flag through the intent; a null caller starts nothing.
     */
    public static void start(Activity mActivity, int flag) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, WithdrawTypeActivity.class);
            intent.putExtra("flag", flag);
            mActivity.startActivity(intent);
        }
    }
    private View mClickWithdrawAli;
    private View mClickWithdrawWx;
    private View mClickWithdrawCard;
    private ImageView mIvSelectAli;
    private ImageView mIvSelectWx;
    private ImageView mIvSelectCard;
    private TextView mTvAliAccount;
    private TextView mTvWxAccount;
    private TextView mTvBankAccount;
    private int flag;
    /**
     * Null until loadUserInfo succeeds. The click handlers treat null like having no saved
     * account.
     */
    private WithdrawInfoModel withdrawInfo;
    /**
     * Stays 0.0 when flag is 0, because loadUserInfo only sets it for flags 1 and 2.
     */
    private double availableBalance;//可提现金额

    @Override
    protected int getContentView() {
        return R.layout.activity_withdraw_type;
    }

    @Override
    protected void findView() {
        mClickWithdrawAli = $(R.id.click_withdraw_ali);
        mClickWithdrawWx = $(R.id.click_withdraw_wx);
        mClickWithdrawCard = $(R.id.click_withdraw_card);
        mIvSelectAli = $(R.id.iv_select_ali);
        mIvSelectWx = $(R.id.iv_select_wx);
        mIvSelectCard = $(R.id.iv_select_card);
        mTvAliAccount = $(R.id.tv_ali_account);
        mTvWxAccount = $(R.id.tv_wx_account);
        mTvBankAccount = $(R.id.tv_bank_account);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        // flag：0 设置账号，1 佣金提现，2 奖金提现
        flag = this.getIntent().getIntExtra("flag", 0);

        loadUserInfo();

        mClickWithdrawAli.setOnClickListener(v -> {
            mIvSelectAli.setSelected(true);
            mIvSelectWx.setSelected(false);
            mIvSelectCard.setSelected(false);
            String accountNumber = "";
            // Setup mode always opens the input screen, prefilled with the saved account or an
            // empty string.
            if (flag == 0) {
                if (withdrawInfo != null) {
                    accountNumber = StringUtils.checkStrEmpty(withdrawInfo.getAlipay_account());
                }
                WithdrawAliInputActivity.start(mContext, 0, accountNumber);
            } else {
                if (withdrawInfo == null || TextUtils.isEmpty(withdrawInfo.getAlipay_account())){
                    KLog.d("没有账号");
                    WithdrawAliInputActivity.start(mContext, flag,"");
                }else {
                    // An exact 0.0 balance blocks withdrawal with a toast. For example, flag 1
                    // with a commission of 0.0 stops here.
                    if (availableBalance == 0.0) {
                        AppUtils.showToastSafe("没有余额了");
                        return;
                    }
                    WithdrawAliActivity.start(mContext, withdrawInfo.getAlipay_account(), flag, availableBalance);
                }


            }
        });
        // The WeChat row only moves the selection marker and opens no screen.
        mClickWithdrawWx.setOnClickListener(v -> {
            mIvSelectAli.setSelected(false);
            mIvSelectWx.setSelected(true);
            mIvSelectCard.setSelected(false);
        });
        mClickWithdrawCard.setOnClickListener(v -> {
            mIvSelectAli.setSelected(false);
            mIvSelectWx.setSelected(false);
            mIvSelectCard.setSelected(true);
            // Setup mode opens the bank input with flag 0, so its success event carries no card
            // details.
            if (flag == 0) {
                String bankInfo = "";
                if (withdrawInfo != null) {
                    bankInfo = StringUtils.checkStrEmpty(withdrawInfo.getBankcard_account());
                }
                WithdrawBankCardInputActivity.start(mContext, 0);
            } else {
                if (withdrawInfo == null || TextUtils.isEmpty(withdrawInfo.getBankcard_account())){
                    KLog.d("没有账号");
                    WithdrawBankCardInputActivity.start(mContext, flag);
                }else {
                    if (availableBalance == 0.0) {
                        AppUtils.showToastSafe("没有余额了");
                        return;
                    }
                    // The saved bank id and bank name travel with the account and balance to the
                    // withdrawal screen.
                    WithdrawBankCardActivity.start(mContext, withdrawInfo.getBankcard_account(),withdrawInfo.getBank_id(),withdrawInfo.getBank_name(), flag, availableBalance);
                }



            }
        });
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Both account events reload user info. Binding a card in WithdrawBankCardInputActivity
        // posts event_modify_withdraw_bankcard, which is handled here when delivered.
        switch (event.getEventType()) {
            case "event_modify_withdraw_ali":
            case "event_modify_withdraw_bankcard":
                loadUserInfo();
                break;
        }
    }

    private void loadUserInfo() {
        // The loading dialog shown here is dismissed in the callback's onFinish.
        DialogUtils.showLoadingDialog(mContext);
        NetUtils.post(BaseConstant.getUserInfo(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<MinePageModel>>() {
            @Override
            public void onSuccess(BaseModel<MinePageModel> model) {
                if (model.getStatus() == 200) {
                    MinePageModel result = model.getResult();
                    withdrawInfo = result.getWithdrawal();
                    if (flag == 1) {
                        // Flag 1 reads commission from getDistribut and flag 2 reads bonus_total
                        // from getAgent; flag 0 leaves the previous value.
                        availableBalance = result.getDistribut().getCommission();
                    } else if (flag == 2) {
                        availableBalance = result.getAgent().getBonus_total();
                    }
                    // Labels update only when the response holds withdrawal info, and each account
                    // string passes through StringUtils.checkStrEmpty.
                    if (withdrawInfo != null) {
                        mTvAliAccount.setText(StringUtils.checkStrEmpty(withdrawInfo.getAlipay_account()));
                        mTvWxAccount.setText(StringUtils.checkStrEmpty(withdrawInfo.getWechat_account()));
                        mTvBankAccount.setText(StringUtils.checkStrEmpty(withdrawInfo.getBankcard_account()));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissDialog();
            }
        });

    }


}
