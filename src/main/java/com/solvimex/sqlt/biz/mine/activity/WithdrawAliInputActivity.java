/*
 * Edits the Ali withdraw account. The passed-in account is put into the field with the cursor at
 * its end. On save, the text is posted to the modify-account endpoint with type 1. On status 200
 * the activity posts "event_modify_withdraw_ali" on EventBus and closes after 400 ms. When flag is
 * 0 the event carries no account; otherwise it carries the saved text, which
 * WithdrawAliActivity.onEvent shows.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 输入支付宝账号
 */
public class WithdrawAliInputActivity extends BaseActivity {
    private EditText mEtInputAliAccount;
    private TextView mBtnSave;
    /**
     * Set only from the Intent; it defaults to 0, the direct-entry case.
     */
    int flag;
    /**
     * Holds the passed-in account at first, then the text read at each save, so the event carries
     * the edited value.
     */
    String aliAccount;

    /**
     * @param flag 0:直接进入输入修改。 其他值:从提现界面进入的该界面
     */
    public static void start(Activity context, int flag, String aliAccount) {
        if (context != null) {
            Intent intent = new Intent(context, WithdrawAliInputActivity.class);
            intent.putExtra("flag", flag);
            intent.putExtra("ali_account", aliAccount);
            context.startActivity(intent);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);

        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));


        flag = getIntent().getIntExtra("flag", 0);
        aliAccount = getIntent().getStringExtra("ali_account");
        // Only a non-empty account is prefilled. The selection at its length puts the cursor after
        // the last character.
        if (!TextUtils.isEmpty(aliAccount)) {
            mEtInputAliAccount.setText(aliAccount);
            mEtInputAliAccount.requestFocus();
            mEtInputAliAccount.setSelection(aliAccount.length());
        }
        mBtnSave.setOnClickListener(view -> {
            aliAccount = mEtInputAliAccount.getText().toString();
            if (TextUtils.isEmpty(aliAccount)) {
                AppUtils.showToastSafe("输入账号不能为空");
                return;
            }
            Map<String, String> map = RequestParams.baseParams();
            // The type is always "1" here, whatever flag holds.
            map.put("type", "1");
            map.put("account", aliAccount);
            NetUtils.post(BaseConstant.modifyWithdrawAccount(), mContext, map, new RequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    if (baseModel.getStatus() == 200) {
                        AppUtils.showToastSafe("修改成功");
                        // The empty event is for direct entry, where no withdraw screen needs the
                        // new value.
                        if (flag == 0) {
                            EventBus.getDefault().post(new BaseEvent("event_modify_withdraw_ali"));
                        } else {
                            EventBus.getDefault().post(new BaseEvent("event_modify_withdraw_ali", aliAccount));
                        }
                        AppUtils.finishPostDelayed(WithdrawAliInputActivity.this, 400);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Failures are only printed. The screen stays open with the text kept.
                    e.printStackTrace();
                }
            });
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            // While any view has focus, a touch only hides the keyboard.
            return AppUtils.hideSoftInput(mContext);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void findView() {

        // These views must be bound before init reads and writes them.
        mEtInputAliAccount = (EditText) findViewById(R.id.et_input_ali_account);
        mBtnSave = (TextView) findViewById(R.id.btn_save);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_withdraw_ali_input;
    }
}
