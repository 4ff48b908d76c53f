/*
 * Receives WeChat Pay results. init and onNewIntent pass the intent to the IWXAPI, which calls
 * onResp. onResp maps the outcome to an integer for the static callback registered through
 * setResultCallback: 0 for success, 1 for failure or cancel. It then clears that callback and
 * schedules the finish after 400 ms.
 */
package com.solvimex.sqlt.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.socks.library.KLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.sqlt.R;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Single-use: onResp sets it to null, so each payment must register a callback again before
     * launching.
     */
    private static SimpleCallback<Integer> resultCallback;

    @Override
    protected int getContentView() {
        return R.layout.view_null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        overridePendingTransition(0,0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        overridePendingTransition(0,0);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        KLog.d("onPayFinish, errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {      //判断接口类型 微信支付
            // Codes other than 0, -1 and -2 match no case, so the callback is not called, though
            // it is still cleared below.
            switch (resp.errCode) {
                case 0:       //成功
                    if(resultCallback!=null){
                        resultCallback.callback(0);
                    }
                    break;
                // Example: errCode -1 or -2 both lead to callback(1), the same value a non-pay
                // response produces.
                case -1:
                case -2:      //取消
                    if(resultCallback!=null){
                        resultCallback.callback(1);
                    }
                    break;
            }
        } else {
            if(resultCallback!=null){
                resultCallback.callback(1);
            }
        }
        // Cleared after every response so a callback from an earlier payment cannot fire again.
        resultCallback = null;
        // Delayed by 400 ms through AppUtils instead of calling finish() directly here.
        AppUtils.finishPostDelayed(mContext,400L);
    }

    public static void setResultCallback(SimpleCallback<Integer> resultCallback) {
        WXPayEntryActivity.resultCallback = resultCallback;
    }

    @Override
    public void finish() {
        super.finish();
        // No exit animation, matching the zero transition used on entry.
        overridePendingTransition(0,0);
    }
}
