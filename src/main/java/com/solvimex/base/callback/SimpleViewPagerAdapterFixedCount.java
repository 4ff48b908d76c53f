package com.solvimex.base.callback;

/**
 * SimpleViewPagerAdapter with the page count fixed when it is created.
 */
public abstract class SimpleViewPagerAdapterFixedCount extends SimpleViewPagerAdapter {

    private final int count;

    public SimpleViewPagerAdapterFixedCount(int count) {
        // Never changed later, so notifyDataSetChanged cannot add or remove pages.
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }
}
