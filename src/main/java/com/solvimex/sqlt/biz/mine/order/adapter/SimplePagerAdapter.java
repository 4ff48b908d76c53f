/*
 * Adapts a caller-owned list of fragments to a ViewPager. It keeps the list itself, not a copy,
 * and getCount reads its size on each call, so a caller that changes the list must notify the
 * adapter.
 */
package com.solvimex.sqlt.biz.mine.order.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvimex.base.app.BaseFragment;

import java.util.List;

/**
 * 页面为fragment列表的ViewPager适配器; 只有当前页resumed, 所以BaseFragment.onShow随翻页调用.
 */
public class SimplePagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragmentList;

    public SimplePagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        // Pages off screen stay started but not resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below the list size; the instance is returned as is.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
