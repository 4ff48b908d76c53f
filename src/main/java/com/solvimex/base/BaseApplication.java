/*
 * Tracks every activity in the process through lifecycle callbacks so that static helpers can
 * reach the application and the activity on screen. onCreate stores the instance and registers
 * callbacks that add an activity on create, move it to the end on resume and remove it on destroy.
 * It then calls initApp, so subclasses already see the instance set. currentActivity and
 * finishActivity read the list through instance, so they need onCreate to have run first.
 */
package com.solvimex.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: keeps the instance for AppUtils.getContext() and the live activities, the
 * one shown last at the end, for currentActivity().
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate and null until then; AppUtils.getContext returns it.
     */
    private static BaseApplication instance;

    /**
     * Ordered by last resume. A newly created activity also sits at the end until another activity
     * resumes.
     */
    private final List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity moves to the end, so the end is always the one on screen.
                activityList.remove(activity);
                activityList.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
        // This subclass hook runs last, after instance is set and the callbacks are registered.
        initApp();
    }

    /**
     * 初始化第三方库, 子类重写.
     */
    protected void initApp() {
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 当前显示的Activity, 没有时返回null.
     */
    public static Activity currentActivity() {
        if (instance.activityList.isEmpty()) {
            return null;
        }
        // The last element is the most recently resumed activity, or the most recently created one
        // if it has not resumed yet.
        return instance.activityList.get(instance.activityList.size() - 1);
    }

    /**
     * 结束所有该类的Activity.
     */
    public static void finishActivity(Class<? extends Activity> activityClass) {
        // Loops over a copy, so removals from activityList while the loop runs cannot disturb it.
        for (Activity activity : new ArrayList<>(instance.activityList)) {
            // Matches the exact class only, so subclasses of activityClass are not finished.
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }
}
