package com.dratetia.libraries.clinfo.ui.detail.helper

import android.app.Activity
import android.content.Intent
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity

/** Shares the news item shown (its title) through the system's share sheet; the popup share bar is not part of this build. */
class CITopicShareHelper(private val activity: Activity) {
    fun share() {
        val title = (activity as? ClInfoBaseActivity)?.toolbar?.title ?: activity.title
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, title?.toString() ?: "")
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }

    fun showPopup() {}

    fun hidePopup() {}
}
