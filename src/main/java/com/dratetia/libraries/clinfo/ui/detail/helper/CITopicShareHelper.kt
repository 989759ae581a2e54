package com.dratetia.libraries.clinfo.ui.detail.helper

import android.app.Activity
import android.content.Intent

/** Shares the news item shown (its title) through the system's share sheet; the popup share bar is not part of this build. */
class CITopicShareHelper(private val activity: Activity) {
    fun share() {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, activity.title?.toString() ?: "")
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }

    fun showPopup() {}

    fun hidePopup() {}
}
