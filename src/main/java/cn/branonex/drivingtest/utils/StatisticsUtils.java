package cn.branonex.drivingtest.utils;

import android.content.Context;

/** Counts the app's statistics events through {@link EventTracker}. */
public class StatisticsUtils {

    /** Counts the event under the label. */
    public static void onEvent(Context context, String eventId, String label) {
        EventTracker.onEvent(context, eventId, label);
    }
}
