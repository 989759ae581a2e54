package cn.branonex.baojia.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Helper for an activity's end of life. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Drops the finished activity's views, so that listeners held elsewhere do not keep them alive. */
    public static void release(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ((ViewGroup) content).removeAllViews();
        }
    }
}
