/*
 * Receives WeChat SDK callbacks for login and sharing. init and onNewIntent hand the launching
 * intent to the IWXAPI, which calls onResp on this activity. A login response (type equal to
 * WX_LOGIN) is cast to SendAuth.Resp and reduced to one string for the static callback that
 * callers register beforehand through setLoginResultCallback: the auth code on success, an empty
 * string otherwise. Each response ends in finish(), which fades the activity out.
 */
package com.solvimex.sqlt.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.sqlt.R;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;
    private SendAuth.Resp resp;
    /**
     * Compared against baseResp.getType() to pick out login responses; every other type takes the
     * share branch.
     */
    public int WX_LOGIN = 1;
    /**
     * Static so it can be set before WeChat launches this activity; onResp never clears it, so a
     * later login response calls the same callback again.
     */
    private static SimpleCallback<String> loginResultCallback;

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.handleIntent(getIntent(), this);
        // Zero enter/exit animations, so handling the response shows no visible transition.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the newest launch when the running activity is
        // reused.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
        overridePendingTransition(0,0);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        KLog.d("WXEnty  onResp: " + baseResp.getType());
        if (baseResp.getType() == WX_LOGIN) {
            KLog.d("------------登陆回调------------");
            //------------登陆回调-------------
            /*登陆: -4:用户拒绝授权 -2：用户取消 0:用户同意授权   微信授权登陆回调*/
            resp = (SendAuth.Resp) baseResp;
            KLog.d("------------登陆回调的结果------------："+ resp.errCode);

            // A response with no callback set (e.g. after a process restart) only shows its toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:    //用户拒绝授权
                    if (loginResultCallback != null) loginResultCallback.callback("");
                    AppUtils.showToastSafe("用户拒绝授权");
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (loginResultCallback != null) loginResultCallback.callback("");
                    AppUtils.showToastSafe("用户取消登录");
                    break;

                case BaseResp.ErrCode.ERR_OK:   //用户同意
                    // String.valueOf on a null code yields the text "null" rather than throwing,
                    // so the callback would then receive "null".
                    String code = String.valueOf(resp.code);
                    if (loginResultCallback != null) loginResultCallback.callback(code);
                    break;
                default:
                    if (loginResultCallback != null) loginResultCallback.callback("");
                    break;
            }
        } else {
            KLog.d("WXEnty  onResp: 分享回调");
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_COMM:

                    break;
            }

        }
        // Called after every response type, so the activity closes once the SDK has reported back.
        finish();
    }

    public static void setLoginResultCallback(SimpleCallback<String> loginResultCallback) {
        WXEntryActivity.loginResultCallback = loginResultCallback;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the fade pair replaces the default closing transition.
        overridePendingTransition(R.anim.alpha_0_1_350,R.anim.alpha_1_0_350);
    }
}
