package com.dratetia.module.usedcartrader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/** The used-car module's events, counted by Umeng with their label. */
public final class TrackUtils {
    private TrackUtils() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        MobclickAgent.onEvent(context, eventId, label == null ? "" : label);
    }
}
