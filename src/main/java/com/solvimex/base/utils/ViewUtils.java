/*
 * View helpers: a hit test in screen coordinates, and a Scroller that forces one duration on every
 * scroll. The Scroller is planted into a ViewPager by reflection so that page changes animate over
 * scrollDuration.
 */
package com.solvimex.base.utils;

import android.content.Context;
import android.view.View;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewUtils {

    /**
     * 屏幕坐标(rawX, rawY)是否落在view上.
     */
    public static boolean isInView(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Edges are inclusive: a 100 px wide view at x=50 matches rawX from 50 through 150.
        return rawX >= location[0] && rawX <= location[0] + view.getWidth()
                && rawY >= location[1] && rawY <= location[1] + view.getHeight();
    }

    /**
     * 设置ViewPager翻页动画时长的Scroller.
     */
    public static class ViewPagerScroller extends Scroller {

        /**
         * In milliseconds, and used for every scroll whatever duration ViewPager asks for.
         */
        private int scrollDuration = 250;

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public void setScrollDuration(int scrollDuration) {
            this.scrollDuration = scrollDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        /**
         * 替换viewPager的Scroller (私有字段mScroller).
         */
        public void initViewPagerScroll(ViewPager viewPager) {
            try {
                // Reflects on ViewPager's private field by name. If the lookup or set throws, the
                // exception is printed and the pager keeps its own Scroller.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(viewPager, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
