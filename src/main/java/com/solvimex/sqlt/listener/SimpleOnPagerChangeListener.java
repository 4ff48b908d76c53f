/*
 * Adapts ViewPager.OnPageChangeListener so subclasses must implement only onPageSelected; the
 * scroll and scroll-state callbacks do nothing.
 */
package com.solvimex.sqlt.listener;

import androidx.viewpager.widget.ViewPager;

public abstract class SimpleOnPagerChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public abstract void onPageSelected(int position);

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
