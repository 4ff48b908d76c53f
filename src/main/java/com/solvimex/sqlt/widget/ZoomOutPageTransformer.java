package com.solvimex.sqlt.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * @className：ZoomOutPageTransformer
 * @description：ViewPager切换时缩放非当前页面
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1.0f;

    @Override
    public void transformPage(View page, float position) {
        // Pages fully to the right stay at the minimum scale.
        if (position > MAX_SCALE) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else {
            // position <= 1
            float scaleFactor = MIN_SCALE + (MAX_SCALE - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            page.setScaleX(scaleFactor);
            if (position > 0) {
                // Nudges side pages toward the centre by about 2 px (0.925 gives 1.85 px); at
                // position 0 no translation is set.
                page.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        }
    }
}
