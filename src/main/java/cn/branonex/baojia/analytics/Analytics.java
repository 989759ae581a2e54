package cn.branonex.baojia.analytics;

import android.content.Context;

import cn.branonex.drivingtest.utils.EventTracker;

/** The car-price module's events, counted by Umeng with an optional label (through {@link EventTracker}). */
public final class Analytics {
    private Analytics() {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EventTracker.onEvent(context, eventId, label);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }
}
