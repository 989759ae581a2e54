package com.dratetia.libries.clvideolist.helper

import android.content.Context
import android.view.View
import android.widget.ImageView

/** The swipe-up hint over the video list, shown on the first visit until the user turns a page. */
class GuideHelper(private val guide: ImageView) {
    private val prefs = guide.context.getSharedPreferences("cl_video_list", Context.MODE_PRIVATE)

    init {
        guide.visibility = if (prefs.getBoolean(KEY_SHOWN, false)) View.GONE else View.VISIBLE
    }

    fun release() {
        if (guide.visibility == View.VISIBLE) {
            guide.visibility = View.GONE
            prefs.edit().putBoolean(KEY_SHOWN, true).apply()
        }
    }

    private companion object {
        const val KEY_SHOWN = "guide_shown"
    }
}
