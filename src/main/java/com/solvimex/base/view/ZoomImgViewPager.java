/*
 * Lets a ZoomImageView take horizontal drags while it can still scroll that way, and passes the
 * gesture to the pager only when the image cannot scroll further in that direction.
 */
package com.solvimex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that lets a ZoomImageView scroll horizontally before paging.
 */
public class ZoomImgViewPager extends ViewPager {
    public ZoomImgViewPager(Context context) {
        super(context);
    }

    public ZoomImgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ZoomImageView) {
            // dx is the drag distance, while the check takes a scroll direction, so it is negated
            // in the same way as ViewPager's default check for other views: a rightward drag asks
            // whether the image can scroll left.
            return ((ZoomImageView) v).canScrollHorizontallyFroyo(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
