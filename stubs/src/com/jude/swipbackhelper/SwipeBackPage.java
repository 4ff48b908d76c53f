// Stand-in for SwipeBackHelper (com.jude.swipbackhelper), which no registry serves: only the calls
// that this project makes, written from its callers. It records each activity's page settings;
// the swipe-back gesture itself is not reproduced.
package com.jude.swipbackhelper;

/** One activity's swipe-back settings. */
public class SwipeBackPage {

    private boolean swipeBackEnable = true;

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }
}
