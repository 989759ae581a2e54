package com.dratetia.libraries.clcommunity.stat

import android.content.Context
import analytics.sdk.core.AnalyticsAgent

/** The community screens' events, handed to the app's analytics agent. */
object EventTracker {
    /** Same as [StatHelper.track]. */
    @JvmStatic
    fun onEvent(context: Context, eventId: String, label: String) = StatHelper.track(context, eventId, label)

    object StatHelper {
        /** Same as [track]; no label counts as an empty one. */
        @JvmStatic
        fun onEvent(context: Context, eventId: String, label: String?) = track(context, eventId, label ?: "")

        @JvmStatic
        fun track(context: Context, eventId: String, label: String) {
            AnalyticsAgent.onEvent(context, eventId, mapOf("label" to label))
        }
    }
}
