package com.solvimex.base.callback;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter whose pages are the Views that instantiateItem adds to the container; a page is
 * removed from the container when destroyed.
 */
public abstract class SimpleViewPagerAdapter extends PagerAdapter {

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds only if instantiateItem returns the same View it adds to the container.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the object returned by instantiateItem is a View.
        container.removeView((View) object);
    }
}
