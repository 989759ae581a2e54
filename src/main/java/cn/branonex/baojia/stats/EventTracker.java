package cn.branonex.baojia.stats;

import android.content.Context;

import cn.branonex.baojia.analytics.Analytics;

/** Counts a car-price event with its label. */
public final class EventTracker {
    private EventTracker() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Analytics.onEvent(context, eventId, label);
    }
}
