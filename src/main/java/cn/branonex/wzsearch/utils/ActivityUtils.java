package cn.branonex.wzsearch.utils;

import android.app.Activity;

/** Whether a screen can still take answers. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isActivityDead(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
