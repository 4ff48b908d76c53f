/*
 * Detects rapid repeat clicks with static timestamps that every caller shares.
 */
package com.solvimex.base.utils;

public class ClickUtil {
    private static long lastClickTime;

    private static int mWidgetId;

    private static long mFirstClick;

    public static boolean isFastDoubleClick(int widgetID, int interval) {
        // Only the last widget id is kept, so a click on a different id resets the timer and is
        // never counted as fast.
        if (mWidgetId != widgetID) {
            mWidgetId = widgetID;
            mFirstClick = System.currentTimeMillis();
            return false;
        }
        // The reference time is updated on every call, so each click is compared with the click
        // just before it.
        if (System.currentTimeMillis() - mFirstClick > interval) { // 超过间隔时间，不算快速点击
            mFirstClick = System.currentTimeMillis();
            return false;
        } else {
            mFirstClick = System.currentTimeMillis();
            return true;
        }
    }

    public static boolean isFastDoubleClick() {
        long currentClickTime = System.currentTimeMillis();
        long intervalDoubleClick = currentClickTime - lastClickTime;
        // A click less than 600 ms after the last accepted click counts as fast.
        if (0 < intervalDoubleClick && intervalDoubleClick < 600) {
            return true;
        }
        // The time is stored only for accepted clicks, so a burst of fast clicks is measured from
        // its first accepted click.
        lastClickTime = currentClickTime;
        return false;
    }
}
