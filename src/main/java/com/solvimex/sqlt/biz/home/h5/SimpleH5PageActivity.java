/*
 * Shows an in-app web page described by a SimpleH5PageInfoModel passed in the intent. The title
 * and address come from the model, and the WebView is configured before loading. While the soft
 * keyboard is open, a spacer view grows to the keyboard's height, and it shrinks back to zero when
 * the keyboard closes, so the page content stays above the keyboard. The layout listener that
 * drives this is registered in init and removed in onDestroy.
 */
package com.solvimex.sqlt.biz.home.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.WebViewUtil;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.home.model.SimpleH5PageInfoModel;

public class SimpleH5PageActivity extends BaseActivity {

    private View mOffsetView;
    private View mSimpleH5ContentView;
    private ViewTreeObserver.OnGlobalLayoutListener mOnKeyboardChangeGlobalLayoutListener;
    private TextView tvTitle;
    private WebView webView;


    /**
     * 跳转到应用内部的WebView页面
     */
    public static void start(Activity activity, SimpleH5PageInfoModel model) {
        // A null activity means nothing is started. The model travels as a Serializable extra
        // under the same "h5Info" key that init reads back.
        if (activity != null) {
            Intent intent = new Intent(activity, SimpleH5PageActivity.class);
            intent.putExtra("h5Info", model);
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_simple_h5;
    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        mOffsetView = findViewById(R.id.offsetView);
        mSimpleH5ContentView = findViewById(R.id.simpleH5ContentView);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        SimpleH5PageInfoModel simpleH5Info = (SimpleH5PageInfoModel) getIntent().getSerializableExtra("h5Info");
        // Without the model the page only shows a toast. The WebView is left unconfigured and no
        // keyboard listener is registered.
        if (simpleH5Info == null) {
            AppUtils.showToastSafe("页面信息丢失");
            return;
        }
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(simpleH5Info.getTitle())) {
            tvTitle.setText(simpleH5Info.getTitle());
        }
        //注册键盘弹起和隐藏时的监听
        initKeyBordListener();

        WebViewUtil.initWebViewSetting(webView);
        if (!TextUtils.isEmpty(simpleH5Info.getUrl())) {
            webView.loadUrl(simpleH5Info.getUrl());
        }
        if (simpleH5Info.isShowWebViewTitle()) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                }
            });
        }

    }

    /**
     * 监听软键盘弹出和收回状态, 获取软键盘的高度
     */
    private void initKeyBordListener() {
        // The returned listener is kept in a field so onDestroy can unregister it from the same
        // view.
        mOnKeyboardChangeGlobalLayoutListener = StatusBarUtils.addOnKeyBoardChangeListener(mSimpleH5ContentView, (keyBordState, keyBoardHeight) -> {
            if (keyBordState) {
                setCurrentOffsetLayoutHeight(keyBoardHeight);
            } else {
                //收起键盘
                setCurrentOffsetLayoutHeight(0);
            }
        });

    }

    private void setCurrentOffsetLayoutHeight(int height) {
        if (mOffsetView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mOffsetView.getLayoutParams();
        // Changing the height alone does not relayout; setLayoutParams requests the new layout.
        // Example: an 800 px keyboard sets the spacer to 800, and hiding the keyboard sets it back
        // to 0.
        layoutParams.height = height;
        mOffsetView.setLayoutParams(layoutParams);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatusBarUtils.removeOnKeyBoardChangeListener(mSimpleH5ContentView, mOnKeyboardChangeGlobalLayoutListener);
    }
}
