package com.dratetia.libraries.clcommunity

import android.content.Context
import com.branonex.libries.send.courier.SendServiceAgent
import com.branonex.libries.send.db.ForumDBTools
import com.dratetia.support.courier.CourierManager

/** The community library's way to the app: its context and the drafts the send library keeps. */
object CommunityManager {

    val context: Context
        get() = CourierManager.getInstance().appContext

    /** Where the drafts of posts and replies are kept. */
    fun draftProvider(): ForumDBTools = SendServiceAgent.getForumDbTool(context)
}
