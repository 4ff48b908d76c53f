/*
 * Collects an agent application made of a name, a mobile number, an area and a remark, and posts
 * it to the apply-become-agent endpoint. The remark is tracked by a text watcher that also updates
 * a remaining-characters counter. The other three fields are read when confirm is clicked. Checks
 * run in a fixed order, and the first failure shows a toast and stops the submit. Touching the
 * screen while a view has focus hides the soft keyboard.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

public class ApplyOnlineActivity extends BaseActivity {

    private EditText mEtInputRemark;
    private TextView mTvInputCount;
    private EditText mEtInputName;
    private EditText mEtInputMobile;
    private EditText mEtInputAgentPlace; //代理地区
    private TextView mBtnConfirm;
    /**
     * Written only by the remark watcher, so it stays null until the user types there.
     * TextUtils.isEmpty treats null as empty.
     */
    private String inputRemark;
    private String inputName;
    private String inputMobile;
    private String inputArea;

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ApplyOnlineActivity.class));
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_apply_online;
    }

    @Override
    protected void findView() {
        mEtInputRemark = findViewById(R.id.et_input_remark);
        mTvInputCount = findViewById(R.id.tv_input_count);
        mEtInputName = findViewById(R.id.et_input_name);
        mEtInputMobile = findViewById(R.id.et_input_mobile);
        mEtInputAgentPlace = findViewById(R.id.et_input_agent_place);
        mBtnConfirm = findViewById(R.id.btn_confirm);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        mEtInputRemark.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputRemark = s.toString();
                // Shows the characters left; for example, 100 typed characters give "40/140".
                // Above 140 characters the counter keeps its last text.
                if (inputRemark.length() <= 140) {
                    mTvInputCount.setText(String.format("%s/140", 140 - inputRemark.length()));
                }
            }
        });
        mBtnConfirm.setOnClickListener(v -> {
            // Name, mobile and area are read fresh on every click, unlike the remark, which comes
            // from the watcher.
            inputName = mEtInputName.getText().toString();
            inputMobile = mEtInputMobile.getText().toString();
            inputArea = mEtInputAgentPlace.getText().toString();

            if (TextUtils.isEmpty(inputName)) {
                AppUtils.showToastSafe("请填写联系人姓名");
                return;
            }
            // The mobile number must be non-empty and pass StringUtils.isMobileNO with 11 as its
            // second argument.
            if (TextUtils.isEmpty(inputMobile) || !StringUtils.isMobileNO(inputMobile, 11)) {
                AppUtils.showToastSafe("请填写手机号有误");
                return;
            }
            if (TextUtils.isEmpty(inputArea)) {
                AppUtils.showToastSafe("请请填写代理地区");
                return;
            }
            // Checked last, so the name, mobile and area messages take priority over the remark
            // message.
            if (TextUtils.isEmpty(inputRemark)) {
                AppUtils.showToastSafe("备注信息不能为空");
                return;
            }

            //申请成为代理商
            Map<String, String> baseParams = RequestParams.baseParams();
            // The server keys are name, phone, area and content; content carries the remark.
            baseParams.put("name", inputName);
            baseParams.put("phone", inputMobile);
            baseParams.put("area", inputArea);
            baseParams.put("content", inputRemark);
            NetUtils.post(BaseConstant.applyBecomeAgent(), mContext, baseParams, new RequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    // Only status 200 counts as success. The 400 ms delay lets the toast show
                    // before the form closes.
                    if (baseModel.getStatus() == 200) {
                        AppUtils.showToastSafe("提交成功");
                        AppUtils.finishPostDelayed(ApplyOnlineActivity.this, 400L);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view holds focus, the touch is consumed and the return value of hideSoftInput
        // is used. Otherwise the default handling applies.
        if (getCurrentFocus() != null) {
            return AppUtils.hideSoftInput(mContext);
        }
        return super.onTouchEvent(event);
    }
}
