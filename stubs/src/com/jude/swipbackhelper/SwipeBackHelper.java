// Stand-in for SwipeBackHelper (com.jude.swipbackhelper), which no registry serves: only the calls
// that this project makes, written from its callers. It records each activity's page settings
// from onCreate to onDestroy; the swipe-back gesture itself is not reproduced.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public final class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> PAGES = new WeakHashMap<>();

    private SwipeBackHelper() {
    }

    public static void onCreate(Activity activity) {
        getCurrentPage(activity);
    }

    /** The gesture would be attached here; it is not reproduced. */
    public static void onPostCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        PAGES.remove(activity);
    }

    /** The settings of the activity's page, made on first use. */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        // The page is made on demand here; the library throws unless onCreate ran first.
        if (page == null) {
            page = new SwipeBackPage();
            PAGES.put(activity, page);
        }
        return page;
    }
}
