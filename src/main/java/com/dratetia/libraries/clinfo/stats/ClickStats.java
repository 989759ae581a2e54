package com.dratetia.libraries.clinfo.stats;

import android.content.Context;

import cn.branonex.drivingtest.utils.EventTracker;

/** The news library's click statistics, counted by the app's event tracker. */
public final class ClickStats {
    private ClickStats() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        EventTracker.onEvent(context, eventId, label);
    }
}
