/*
 * Collects a bank, card number, phone number and verification code, then posts them to bind a bank
 * card and announces success over EventBus. Text watchers installed by checkInput keep the
 * get-code and confirm buttons enabled only while the phone and code inputs pass their checks. The
 * 60-second countdown held in mCheckCodeCountDownTimer locks the get-code button between sends.
 * The bank comes from a picker filled by a fresh bank-list request, which sets bankId and
 * selectBankName for the final post. The flag extra decides whether the success event carries the
 * new card's details.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.model.WithdrawBankItem;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 提现类目 - 绑定银行卡
 */
public class WithdrawBankCardInputActivity extends BaseActivity {


    private TextView mTvBankType;
    private EditText mEtInputBankNumber;
    private EditText mEtInputPhoneNumber;
    private TextView mBtnGetCode;
    /**
     * Set by the phone watcher and read by the code watcher (and the reverse for
     * isCheckCodeAvailable), so confirm enables only when both inputs pass.
     */
    private boolean isCheckPhoneAvailable = false;
    private boolean isCheckCodeAvailable = false;
    private EditText mEtInputCode;
    private TextView mBtnConfirmBind;
    /**
     * Launch mode from the intent extra, 0 when absent; any non-zero value makes the success event
     * carry the card details.
     */
    private int flag;
    /**
     * Updated on each phone edit and again on the get-code tap; addBankInfo sends this value
     * rather than re-reading the field.
     */
    private String inputPhoneNum;
    private String inputCodeNum;
    private String selectBankName;
    /**
     * Non-null only while a countdown runs; onFinish resets it to null, and the phone watcher uses
     * that to decide whether get-code may be enabled.
     */
    private CountDownTimer mCheckCodeCountDownTimer;
    /**
     * Stays 0 until the picker callback sets it, and addBankInfo treats 0 as no bank chosen.
     */
    private int bankId;

    @Override
    protected int getContentView() {
        return R.layout.activity_withdraw_bank_card_input;
    }

    /**
     * A null caller starts nothing; flag is read back in init.
     */
    public static void start(Activity mActivity, int flag) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, WithdrawBankCardInputActivity.class);
            intent.putExtra("flag", flag);
            mActivity.startActivity(intent);
        }
    }

    @Override
    protected void findView() {
        mTvBankType = $(R.id.tv_bank_type);
        mEtInputBankNumber = $(R.id.et_input_bank_number);
        mEtInputPhoneNumber = $(R.id.et_input_phone_number);
        mBtnGetCode = $(R.id.btn_get_code);
        mEtInputCode = $(R.id.et_input_code);
        mBtnConfirmBind = $(R.id.btn_confirm_bind);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        flag = this.getIntent().getIntExtra("flag", 0);

        // Installing the watchers here disables both buttons from the start, so they track input
        // from the first keystroke.
        checkInput();
        initClick();
    }

    private void initClick() {
        mTvBankType.setOnClickListener(v -> showBankWheel());

        mBtnGetCode.setOnClickListener(v -> {
            inputPhoneNum = mEtInputPhoneNumber.getText().toString();
            // Starting the countdown before the request locks the button at once, so a second tap
            // can't send another code while the first is pending.
            startDownTimer();
            // When the send reports failure, the timer is cancelled and onFinish is called by
            // hand, because cancel alone would leave the button disabled with the countdown text.
            RequestUtils.sendPhoneCode(mContext, inputPhoneNum, isSuccess -> {
                if (!isSuccess) {
                    if (mCheckCodeCountDownTimer != null) {
                        mCheckCodeCountDownTimer.cancel();
                        mCheckCodeCountDownTimer.onFinish();
                    }
                }
            });
        });
        //确定绑定
        mBtnConfirmBind.setOnClickListener(v -> addBankInfo());
    }

    private void checkInput() {

        setBtnEnable(mBtnGetCode, false);
        setBtnEnable(mBtnConfirmBind, false);

        mEtInputPhoneNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputPhoneNum = s.toString();
                // Rejects input shorter than 11 characters or failing StringUtils.isMobileNO with
                // length 11. Clearing the code field also runs the code watcher, which resets
                // isCheckCodeAvailable and keeps confirm disabled.
                if (TextUtils.isEmpty(inputPhoneNum) || inputPhoneNum.length() < 11 || !StringUtils.isMobileNO(inputPhoneNum, 11)) {
                    setBtnEnable(mBtnGetCode, false);
                    setBtnEnable(mBtnConfirmBind, false);
                    mEtInputCode.setText("");
                    isCheckPhoneAvailable = false;
                } else {
                    // While a countdown runs the button stays locked; its finish unlocks it.
                    setBtnEnable(mBtnGetCode, mCheckCodeCountDownTimer == null);
                    isCheckPhoneAvailable = true;
                    if (isCheckCodeAvailable) {
                        setBtnEnable(mBtnConfirmBind, true);
                    }
                }

            }
        });
        mEtInputCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputCodeNum = s.toString();
                // Needs at least 4 characters that pass StringUtils.isMobileNO with length 4.
                // Confirm enables only if the phone check has already passed.
                if (TextUtils.isEmpty(inputCodeNum) || inputCodeNum.length() < 4 || !StringUtils.isMobileNO(inputCodeNum, 4)) {
                    isCheckCodeAvailable = false;
                    setBtnEnable(mBtnConfirmBind, false);
                } else {
                    isCheckCodeAvailable = true;
                    if (isCheckPhoneAvailable) {
                        setBtnEnable(mBtnConfirmBind, true);
                    }
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: card number, then phone,
     * then code, then bank choice.
     */
    private void addBankInfo() {
        String cardNumber = mEtInputBankNumber.getText().toString();
        if (TextUtils.isEmpty(cardNumber)) {
            AppUtils.showToastSafe("输入银行卡号不能为空");
            return;
        }
        if (TextUtils.isEmpty(inputPhoneNum)) {
            AppUtils.showToastSafe("输入手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(inputCodeNum)) {
            AppUtils.showToastSafe("验证码不能为空");
            return;
        }

        if (bankId == 0) {
            AppUtils.showToastSafe("选择开户行");
            return;
        }
        Map<String, String> params = RequestParams.baseParams();
        params.put("bank_id", String.valueOf(bankId));
        params.put("account", cardNumber);
        params.put("phone", inputPhoneNum);
        params.put("code", inputCodeNum);
        // Only status 200 counts as success. Other statuses and errors leave the form open.
        NetUtils.post(BaseConstant.addBankInfo(), mContext, params, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus() == 200) {
                    AppUtils.showToastSafe("添加成功");
                    // Flag 0 posts a bare event. Otherwise the event carries bank_id, bank_name
                    // and card_number, so listeners receive the newly bound card's details.
                    if (flag == 0) {
                        EventBus.getDefault().post(new BaseEvent("event_modify_withdraw_bankcard"));
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("bank_id", bankId);
                        map.put("bank_name", selectBankName);
                        map.put("card_number", cardNumber);
                        EventBus.getDefault().post(new BaseEvent("event_modify_withdraw_bankcard", map));
                    }

                    // The activity finishes after a delay of 400 via AppUtils rather than at once.
                    AppUtils.finishPostDelayed(WithdrawBankCardInputActivity.this, 400);
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 选择开户行
     */
    private void showBankWheel() {
        // The bank list is requested on every tap, not cached. A missing or empty list returns
        // without showing the picker.
        NetUtils.get(BaseConstant.getBankList(), mContext, new RequestCallback<BaseModel<List<WithdrawBankItem>>>() {
            @Override
            public void onSuccess(BaseModel<List<WithdrawBankItem>> model) {
                if (model.getStatus() == 200) {
                    final List<WithdrawBankItem> result = model.getResult();
                    if (result == null || result.size() <= 0) {
                        return;
                    }
                    //条件选择器
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, (options1, options2, options3, v) -> {
                        //只用到第一级的选中位置
                        selectBankName = result.get(options1).getPickerViewText();
                        // Only options1 is used because the picker gets a single level, and it
                        // indexes the same result list. For example, choosing the third row reads
                        // result.get(2) for both name and id.
                        bankId = result.get(options1).getId();
                        mTvBankType.setText(selectBankName);
                    })
                            .setTitleText("城市选择")
                            .setDividerColor(Color.BLACK)
                            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                            .setContentTextSize(20)
                            .build();
                    pvOptions.setPicker(result);
                    pvOptions.show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });

    }


    /**
     * 获取验证码之后开启倒计时
     */
    private void startDownTimer() {
        mBtnGetCode.setSelected(false);
        mBtnGetCode.setEnabled(false);
        // Counts down 60000 ms in 1000 ms ticks. The label shows whole seconds by integer
        // division, so 59400 ms left shows 59.
        mCheckCodeCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String format = String.format("重新发送(%ss)", millisUntilFinished / 1000);
                mBtnGetCode.setText(format);
            }

            @Override
            public void onFinish() {
                // Clearing the reference lets the phone watcher enable get-code again. This also
                // runs when a failed send calls onFinish by hand.
                mCheckCodeCountDownTimer = null;
                mBtnGetCode.setSelected(true);
                mBtnGetCode.setEnabled(true);
                mBtnGetCode.setText("获取验证码");
            }
        }.start();
    }

    /**
     * Changes the selected state and the enabled state together, so the two always match.
     */
    private void setBtnEnable(View button, boolean enable) {
        button.setSelected(enable);
        button.setEnabled(enable);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Runs only for touches that no child view consumed. While any view has focus, it hides
        // the keyboard and returns hideSoftInput's result instead of the default handling.
        if (this.getCurrentFocus() != null) {
            return AppUtils.hideSoftInput(mContext);
        }

        return super.onTouchEvent(event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button after the activity is
        // destroyed.
        if (mCheckCodeCountDownTimer != null) {
            mCheckCodeCountDownTimer.cancel();
            mCheckCodeCountDownTimer = null;
        }
    }
}
