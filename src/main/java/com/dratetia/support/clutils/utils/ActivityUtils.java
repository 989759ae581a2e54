package com.dratetia.support.clutils.utils;

import android.app.Activity;

/**
 * Lifecycle checks on activities.
 */
public class ActivityUtils {

    /** True when there is no activity, or it is finishing or destroyed. */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityDestroyed(activity);
    }
}
