/*
 * Shows a web page inside a fragment. init makes the status bar transparent with light-mode icons
 * and sets up the homeStatusBarView view through AppUtils. It then applies the shared WebView
 * settings and loads a fixed live-page address.
 */
package com.solvimex.sqlt.biz.live;

import android.view.View;
import android.webkit.WebView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.WebViewUtil;
import com.solvimex.sqlt.R;

public class LivePageFragment extends BaseFragment {


    private WebView mWebView;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_page_play;
    }

    @Override
    protected void findView(View view) {
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void init() {
        StatusBarUtils.transparencyBar(getActivity());
        StatusBarUtils.StatusBarLightMode(getActivity());
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        // The settings are applied before loadUrl so that they are already in effect for the first
        // page load.
        WebViewUtil.initWebViewSetting(mWebView);

        mWebView.loadUrl("https://m.shop.example/live");
    }
}
