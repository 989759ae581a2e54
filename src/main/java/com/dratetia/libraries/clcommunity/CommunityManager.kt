package com.dratetia.libraries.clcommunity

import android.content.Context
import com.branonex.libries.send.courier.SendServiceAgent
import com.branonex.libries.send.db.ForumDBTools
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo
import com.dratetia.support.courier.CourierManager

/** The community library's way to the app: its context and the drafts the send library keeps. */
object CommunityManager {

    val context: Context
        get() = CourierManager.getInstance().appContext

    /** Where the drafts of posts and replies are kept. */
    /** The forums last given back by a vote, by id. */
    val forumCache = ForumCache()

    class ForumCache {
        private val forums = HashMap<String, ForumInfo>()

        fun saveForumInfo(info: ForumInfo) {
            info.fid?.let { forums[it] = info }
        }
    }

    fun draftProvider(): ForumDBTools = SendServiceAgent.getForumDbTool(context)
}
