package com.dratetia.support.clanswer.umeng;

import android.content.Context;

import cn.branonex.drivingtest.utils.EventTracker;

/** The answer contest's events, reported through the app's event tracker. */
public final class EventAgent {
    private EventAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        EventTracker.onEvent(context, eventId, label);
    }
}
