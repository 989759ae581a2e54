package com.dratetia.libries.clvideolist.helper

import android.content.Context
import analytics.sdk.core.AnalyticsAgent

/** Counts a video shown to the user, under the event given and the video's report key. */
object ExposureReporter {
    fun report(context: Context?, event: String, reportKey: String) {
        context ?: return
        AnalyticsAgent.onEvent(context, event, mapOf("report_key" to reportKey))
    }
}
