/*
 * Grid adapter for VideoTopic items that reports each bound item's position and reportKey to an
 * optional listener. It patches its backing list in place when follow, admire, reply or topic
 * changes arrive, finding items by tid or by user uid. updateAdmire, updateReply and updateTopic
 * act on the first match only, while updateFollow changes every match.
 */
package com.dratetia.libries.clvideolist.adapter

import com.dratetia.libraries.clcommunity.event.CommunityEvent
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.BindViewListener
import com.dratetia.libries.clvideolist.model.VideoTopic

class StaggeredVideoAdapter(
        isShowUser: Boolean = true,
        private val onBindViewListener: BindViewListener<String>? = null,
        click: (pos: Int, model: VideoTopic) -> Unit
) : BaseMultiAdapter<VideoTopic>() {

    init {
        register(VideoTopic::class.java, object : StaggeredVideoProvider(
                click, isShowUser
        ) {
            override fun onBindViewHolder(holder: StaggeredVideoProvider.Holder, model: VideoTopic) {
                super.onBindViewHolder(holder, model)
                // A missing reportKey is passed as an empty string, so the listener never receives
                // null.
                onBindViewListener?.bind(holder.adapterPosition, model.reportKey ?: "")
            }
        })
    }

    fun updateFollow(uid: String, isFollow: String) {
        val count = all.size
        for (index in 0 until count) {
            if (all[index].user?.uid == uid) {
                // Only the model changes here; no notify call is made.
                all[index].user?.is_following = isFollow
            }
        }
    }

    val topics: List<VideoTopic>?
        get() = all

    fun updateAdmire(tid: String, admires: String, isAdmire: Int) {
        all.forEachIndexed { index, model ->
            if (model.tid == tid) {
                model.admires = admires
                model.is_admire = isAdmire
                notifyItemChanged(index, "admire")
                return
            }
        }
    }

    /** A reply was sent to the video: one more reply is counted for it. */
    fun updateReply(tid: String?, replyId: String?, content: String?) {
        all.forEach { model ->
            if (model.tid == tid) {
                // The count is kept as a string: "12" becomes "13", and a null or non-numeric
                // value becomes "1".
                model.posts = ((model.posts?.toIntOrNull() ?: 0) + 1).toString()
                return
            }
        }
    }

    /** The video's topic changed: a deleted one leaves the grid. */
    fun updateTopic(tid: String?, state: Int) {
        if (state != CommunityEvent.STATE_DELETED) return
        val index = all.indexOfFirst { it.tid == tid }
        if (index < 0) return
        // The item is removed from the list before notifyItemRemoved so that the adapter's item
        // count matches the notified position.
        all.removeAt(index)
        notifyItemRemoved(index)
    }
}
