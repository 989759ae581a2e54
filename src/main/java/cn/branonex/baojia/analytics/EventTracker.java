package cn.branonex.baojia.analytics;

import android.content.Context;

/** Counts a car-price event with its label. */
public final class EventTracker {
    private EventTracker() {
    }

    public static void track(Context context, String eventId, String label) {
        Analytics.onEvent(context, eventId, label);
    }
}
