/*
 * Keeps a list of live activities and a weak reference to the one most recently created, started
 * or resumed, both updated by the lifecycle callback object held here; the application itself is
 * looked up through App.
 */
package com.tortavo.framework.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tortavo.framework.App;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity相关工具
 */
public final class ActivityTracker {

    /**
     * Filled in onActivityCreated and emptied in onActivityDestroyed, so an activity stays in the
     * list from creation until destruction.
     */
    static List<Activity> activities = new LinkedList<>();

    /**
     * Weak so that a finished activity can still be garbage collected; it is not cleared on pause,
     * stop or destroy, so it can refer to an activity that is no longer in front.
     */
    static WeakReference<Activity> currentActivityRef;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            updateCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            updateCurrentActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            updateCurrentActivity(activity);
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
            activities.remove(activity);
        }

    };

    public static Application getApplication() {
        return App.requireApplication();
    }

    /**
     * Swaps the reference only when the activity differs; if the old activity was collected, get()
     * returns null, equals fails, and a fresh reference is made.
     */
    private static void updateCurrentActivity(Activity activity) {
        if (currentActivityRef == null || !activity.equals(currentActivityRef.get())) {
            currentActivityRef = new WeakReference<>(activity);
        }
    }

}
