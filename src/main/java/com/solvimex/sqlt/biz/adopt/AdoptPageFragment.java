/*
 * Shows the recognition tab as a full-screen web page. findView looks up the layout's WebView
 * once. init then makes the status bar transparent with light-mode icons, sets up the status bar
 * placeholder view, applies the shared WebView settings and loads a fixed address.
 */
package com.solvimex.sqlt.biz.adopt;

import android.view.View;
import android.webkit.WebView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.WebViewUtil;
import com.solvimex.sqlt.R;

/**
 * Description: 识别页面
 */
public class AdoptPageFragment extends BaseFragment {

    private WebView mWebView;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_page_adopt;
    }

    @Override
    protected void findView(View view) {
        mWebView = findViewById(R.id.webView);
    }

    @Override
    protected void init() {
        StatusBarUtils.transparencyBar(getActivity());
        StatusBarUtils.StatusBarLightMode(getActivity());
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        // Relies on findView having already assigned mWebView, or this setup and the load below
        // fail.
        WebViewUtil.initWebViewSetting(mWebView);
        mWebView.loadUrl("https://m.webapp.example/recognize");
    }

}
