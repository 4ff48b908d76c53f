/*
 * Shows a web page in a WebView set up by WebViewUtil, and after each page finishes loading calls
 * a JavaScript function on it. A keyboard listener on the content view sets the height of an
 * offset view to the keyboard height, so the page area can be pushed up above the keyboard. init
 * registers that listener and onDestroy removes it, passing back the same view and the same
 * listener reference.
 */
package com.solvimex.sqlt.biz.mine.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.WebViewUtil;
import com.solvimex.sqlt.R;

public class TestH5PageActivity extends BaseActivity {
    private TextView tvTitle;
    private WebView webView;
    /**
     * Kept in a field so onDestroy can hand this exact listener object back for removal.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnKeyboardChangeGlobalLayoutListener;
    private View mSimpleH5ContentView;
    private View mOffsetView;

    public static void start(Activity act) {
        if (act == null) return;
        Intent intent = new Intent(act, TestH5PageActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        mOffsetView = findViewById(R.id.offsetView);
        mSimpleH5ContentView = findViewById(R.id.simpleH5ContentView);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        // Runs after findView, because the listener is attached to mSimpleH5ContentView, which
        // must already be set.
        initKeyBordListener();
        WebViewUtil.initWebViewSetting(webView);
        webView.loadUrl(BaseConstant.server("http://192.168.1.185:8083/"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including later navigations inside the WebView,
                // so the page's own test function is called again each time with the same fixed
                // string argument.
                view.loadUrl("javascript:test(\"gogogo\")");
            }
        });
    }


    /***
     * 初始化键盘监听
     */
    private void initKeyBordListener() {
        mOnKeyboardChangeGlobalLayoutListener = StatusBarUtils.addOnKeyBoardChangeListener(mSimpleH5ContentView,(isShowKeyboard, keyboardHeight) -> {
            if (isShowKeyboard) {
                setCurrentOffsetLayoutHeight(keyboardHeight);
            } else {
                setCurrentOffsetLayoutHeight(0);
            }
        });
    }

    /**
     * Takes a height in pixels, e.g. a keyboard 780 pixels tall makes the offset view 780 pixels
     * high and a hidden keyboard sets it to 0. Does nothing when the layout has no offset view.
     */
    private void setCurrentOffsetLayoutHeight(int keyboardHeight) {
        if (mOffsetView == null)
            return;
        ViewGroup.LayoutParams layoutParams = mOffsetView.getLayoutParams();
        layoutParams.height = keyboardHeight;
        mOffsetView.setLayoutParams(layoutParams);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the layout listener added in initKeyBordListener so the view tree stops calling
        // back into this destroyed activity.
        StatusBarUtils.removeOnKeyBoardChangeListener(mSimpleH5ContentView, mOnKeyboardChangeGlobalLayoutListener);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_simple_h5;
    }
}
