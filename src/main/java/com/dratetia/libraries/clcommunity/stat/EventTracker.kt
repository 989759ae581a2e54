package com.dratetia.libraries.clcommunity.stat

import android.content.Context
import analytics.sdk.core.AnalyticsAgent

/** The community screens' events, handed to the app's analytics agent. */
object EventTracker {
    object StatHelper {
        @JvmStatic
        fun track(context: Context, eventId: String, label: String) {
            AnalyticsAgent.onEvent(context, eventId, mapOf("label" to label))
        }
    }
}
