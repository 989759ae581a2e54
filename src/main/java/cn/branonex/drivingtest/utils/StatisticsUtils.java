package cn.branonex.drivingtest.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Counts the app's statistics events through {@link EventTracker}. */
public class StatisticsUtils {

    /** A screen comes to the front (the analytics SDK times the visit). */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /** Counts the event under the label. */
    public static void onEvent(Context context, String eventId, String label) {
        EventTracker.onEvent(context, eventId, label);
    }
}
