/*
 * Lets the user withdraw a whole-number amount to a bank card passed in by the caller, along with
 * the bank id and name. It works like the Ali withdraw screen. The watcher keeps inputMoney valid
 * against the balance, and the submit handler posts the card, bank id, flag and amount with w_type
 * "1". On status 200 it opens an income list chosen by flag and closes after 400 ms. The arrow
 * opens WithdrawBankCardInputActivity. A later "event_modify_withdraw_bankcard" event, whose map
 * holds the new bank id, bank name and card number, replaces all three and refreshes the two
 * labels.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

/**
 * 银行卡提现
 */
public class WithdrawBankCardActivity extends BaseActivity {
    private TextView mTvWithdrawBand;
    private TextView mTvBandNumber;
    private ImageView mIvTurnRight;
    private EditText mEtInputWithdrawMoney;
    private TextView mTvAvailableBalance;
    private TextView mTvAvailableAll;
    private TextView mBtnSubmitApply;
    /**
     * Sent as "bank_id". It defaults to 0 when the extra is missing and is replaced by the modify
     * event.
     */
    private int bankId;
    private String cardNumber;
    private String bankName;
    /**
     * Validated whole-unit amount. A value of 0 blocks submission.
     */
    private int inputMoney;
    private double availableBalance;
    int flag;//1分销商申请提现  2代理商申请提现

    /**
     * Does nothing when context is null. The five extra keys must match the ones init reads.
     */
    public static void start(Activity context, String number, int bankId, String bankName, int flag, double availableBalance) {
        if (context != null) {
            Intent intent = new Intent(context, WithdrawBankCardActivity.class);
            intent.putExtra("card_number", number);
            intent.putExtra("bank_id", bankId);
            intent.putExtra("bank_name", bankName);
            intent.putExtra("flag", flag);
            intent.putExtra("available_balance", availableBalance);
            context.startActivity(intent);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);

        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));


        cardNumber = getIntent().getStringExtra("card_number");
        bankName = getIntent().getStringExtra("bank_name");
        bankId = getIntent().getIntExtra("bank_id", 0);
        // A missing flag becomes 1. A missing balance becomes 0, which makes every positive input
        // too large.
        flag = getIntent().getIntExtra("flag", 1);
        availableBalance = getIntent().getDoubleExtra("available_balance", 0);


        mTvWithdrawBand.setText(bankName);
        mTvBandNumber.setText(cardNumber);
        // The balance is printed through Double.toString, for example "可用余额100.0元" for 100.
        mTvAvailableBalance.setText(String.format("可用余额%s元", availableBalance));

        addTextWatcher();

        initClick();
    }

    @Override
    public void onEvent(BaseEvent event) {
        // The base handling runs first; then only the bank card event is handled.
        super.onEvent(event);
        switch (event.getEventType()) {
            case "event_modify_withdraw_bankcard":
                Map<String, Object> resultMap = event.getMapData();
                // The map must hold an Integer under "bank_id". Another type throws
                // ClassCastException, and a missing key fails on unboxing.
                bankId = (int) resultMap.get("bank_id");
                bankName = (String) resultMap.get("bank_name");
                cardNumber = (String) resultMap.get("card_number");
                mTvWithdrawBand.setText(bankName);
                mTvBandNumber.setText(cardNumber);
                break;
        }
    }

    private void initClick() {
        mTvAvailableAll.setOnClickListener(view -> {
            // The cast truncates, so 99.99 gives 99. setText fires the watcher, which reassigns
            // the same value.
            inputMoney = (int) availableBalance;
            mEtInputWithdrawMoney.setText(String.valueOf(inputMoney));

        });

        mIvTurnRight.setOnClickListener(view -> {
            // Only the flag is passed; no card details go to the input screen.
            WithdrawBankCardInputActivity.start(mContext, flag);

        });

        mBtnSubmitApply.setOnClickListener(view -> {
            // Only the card number is checked. A bankId of 0 is still sent.
            if (TextUtils.isEmpty(cardNumber)) {
                KLog.e("没有账号");
                return;
            }
            // inputMoney holds the amount in the field, 0 while it is empty or refused.
            if (inputMoney == 0) {
                AppUtils.showToastSafe("请输入金额");
                return;
            }
            Map<String, String> map = RequestParams.baseParams();
            // The request has the same shape as the Ali one, plus bank_id, with w_type "1" for a
            // card.
            map.put("type", String.valueOf(flag));
            map.put("w_type", "1");
            map.put("card_code", cardNumber);
            map.put("bank_id", String.valueOf(bankId));
            map.put("total_price", String.valueOf(inputMoney));
            NetUtils.post(BaseConstant.withdrawMoney(), mContext, map, new RequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    // Any non-200 status leaves the screen unchanged.
                    if (baseModel.getStatus() == 200) {
                        AppUtils.showToastSafe("申请成功");
                        // A flag of 1 opens the distributor list and a flag of 2 opens the agent
                        // list. Any other value opens nothing before the screen closes.
                        if (flag == 1) {
                            DistributorIncomeListActivity.start(mContext, 0);
                        } else if (flag == 2) {
                            AgentIncomeListActivity.start(mContext);
                        }
                        AppUtils.finishPostDelayed(WithdrawBankCardActivity.this, 400);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only printed; the user gets no message.
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * 判断输入金额是否超额
     */
    private void addTextWatcher() {
        mEtInputWithdrawMoney.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // inputMoney is cleared first, so a refused or unparsable value leaves submission
                // blocked.
                inputMoney = 0;
                try {
                    // Empty text, decimals and values past int range throw here, and the catch
                    // leaves inputMoney at 0.
                    int input = Integer.parseInt(editable.toString());
                    // With a balance of 100.5, an input of 100 is accepted and 101 is rejected,
                    // which leaves inputMoney at 0.
                    if (input > availableBalance) {
                        AppUtils.showToastSafe("超额了");
                    } else {
                        inputMoney = input;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch only hides the keyboard and returns that call's
        // result.
        if (getCurrentFocus() != null) {
            return AppUtils.hideSoftInput(mContext);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void findView() {
        // init sets text on these views, so they must be bound first.
        mTvWithdrawBand = (TextView) findViewById(R.id.tv_withdraw_band);
        mTvBandNumber = (TextView) findViewById(R.id.tv_band_account);
        mIvTurnRight = (ImageView) findViewById(R.id.iv_turn_right);
        mEtInputWithdrawMoney = (EditText) findViewById(R.id.et_input_withdraw_money);
        mTvAvailableBalance = (TextView) findViewById(R.id.tv_available_balance);
        mTvAvailableAll = (TextView) findViewById(R.id.tv_available_all);
        mBtnSubmitApply = (TextView) findViewById(R.id.btn_submit_apply);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_withdraw_bank_card;
    }


}
