/*
 * Shows the forum tab as a web page, using the same steps as the other web tabs. The WebView is
 * found in findView, and init styles the status bar, prepares its placeholder view, configures the
 * WebView and loads a fixed forum address.
 */
package com.solvimex.sqlt.biz.community;

import android.view.View;
import android.webkit.WebView;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.WebViewUtil;
import com.solvimex.sqlt.R;

/**
 * Description: 论坛
 */
public class CommunityPageFragment extends BaseFragment {

    private WebView mWebView;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_page_community;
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
        // mWebView must be set by findView before this runs, or the settings call and the load
        // fail.
        WebViewUtil.initWebViewSetting(mWebView);
        mWebView.loadUrl("https://m.webapp.example/community");
    }

}
