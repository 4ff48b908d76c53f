/*
 * Pages over a fixed list of ready-made views: the page count is the list size, and each page is
 * shown by adding the stored view to the container and returning that same view as the page's key
 * object.
 */
package com.solvimex.sqlt.biz.splash.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.solvimex.base.callback.SimpleViewPagerAdapter;

import java.util.List;

/**
 * 引导页适配器: 每页是一个已建好的View.
 */
public class GuidePagerAdapter extends SimpleViewPagerAdapter {

    private final List<View> views;

    public GuidePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position indexes straight into the list, so the list must not change size without
        // the pager being told.
        View view = views.get(position);
        container.addView(view);
        return view;
    }
}
