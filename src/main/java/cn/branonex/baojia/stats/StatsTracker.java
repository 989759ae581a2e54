package cn.branonex.baojia.stats;

import android.content.Context;

import cn.branonex.baojia.analytics.Analytics;

/** Events of the older car screens; counted like the module's other events. */
public final class StatsTracker {
    private StatsTracker() {
    }

    public static void onEvent(Context context, String eventId) {
        Analytics.onEvent(context, eventId);
    }
}
