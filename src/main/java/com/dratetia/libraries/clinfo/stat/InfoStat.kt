package com.dratetia.libraries.clinfo.stat

import android.content.Context
import com.dratetia.libraries.clinfo.stats.ClickStats

/** Counts a news screen's event, labelled with the news item. */
object InfoStat {
    @JvmStatic
    fun track(context: Context, eventId: String, label: String?) {
        ClickStats.onEvent(context, eventId, label ?: "")
    }
}
