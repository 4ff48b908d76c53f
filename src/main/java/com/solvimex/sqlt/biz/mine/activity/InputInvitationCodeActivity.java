/*
 * Collects a referral code typed by the user, posts it to the server, and closes the screen
 * shortly after a successful reply. findView binds the input and the button, then init styles the
 * status bar and wires the button. The click handler reads the field, rejects empty text, adds the
 * code to the base request parameters under "referrer_code" and sends it. Touching outside a
 * focused field dismisses the keyboard.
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
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

public class InputInvitationCodeActivity extends BaseActivity {

    private EditText mEtInputCode;
    private TextView mBtnSubmit;

    public static void start(Activity activity) {
        if (activity != null)
            activity.startActivity(new Intent(activity, InputInvitationCodeActivity.class));
    }

    @Override
    protected void findView() {
        mEtInputCode = findViewById(R.id.et_input_code);
        mBtnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        mBtnSubmit.setOnClickListener(v -> {
            String inputCode = mEtInputCode.getText().toString();
            // Only a zero-length string is rejected; input made only of spaces is still sent.
            if (TextUtils.isEmpty(inputCode)) {
                AppUtils.showToastSafe("请输入邀请码");
                return;
            }
            Map<String, String> params = RequestParams.baseParams();
            params.put("referrer_code", inputCode);
            NetUtils.post(BaseConstant.submitInvitationCode(), mContext, params, new RequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    // A reply with any other status leaves the screen open and shows nothing to
                    // the user.
                    if (baseModel.getStatus() == 200) {
                        AppUtils.showToastSafe("提交成功");
                        AppUtils.finishPostDelayed(InputInvitationCodeActivity.this, 400L);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // A network failure is only printed, so the user gets no message and can press
                    // submit again.
                    t.printStackTrace();
                }
            });
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view holds focus, the touch is used to hide the soft keyboard and that result
        // is returned, so super.onTouchEvent never sees this event.
        if (getCurrentFocus() != null)
            return AppUtils.hideSoftInput(mContext);
        return super.onTouchEvent(event);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_input_invitation_code;
    }
}
