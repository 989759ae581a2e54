/*
 * Holds a mixed list where only VideoTopic items have a registered row provider. It patches rows
 * when comment counts, follow state or list membership change. Each update finds rows by tid or
 * user uid, changes the model in place, then notifies that position. The "comment" and "follow"
 * payloads let the provider rebind only part of a row.
 */
package com.dratetia.libries.clvideolist.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.event.CommunityEvent
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.model.FollowUserResult
import com.dratetia.libries.clvideolist.model.VideoTopic

/**
 * 视频帖适配器
 */
class VideoAdapter(val activity: FragmentActivity, val pos: String?, val from: String?) : BaseMultiAdapter<Any>() {

    init {
        register(VideoTopic::class.java, VideoProvider(activity, pos, from))
    }

    /**
     * 评论数加1
     */
    fun increaseCommentCount(tid: String?) {
        // The safe cast skips rows that are not topics. The return ends the method at the first
        // match, so only one row is updated.
        all.forEachIndexed lit@{ index, any ->

            val video = any as? VideoTopic ?: return@lit
            if (video.tid != tid) {
                return@lit
            }

            // Unparsable or missing counts start from 0, so "12" becomes "13" and "x" becomes "1".
            var posts = 0
            try {
                posts = video.posts.orEmpty().toInt()
            } catch (ignored: NumberFormatException) {
            }

            posts += 1
            video.posts = (if (posts > 0) "$posts" else "0")
            notifyItemChanged(index, "comment")
            return
        }
    }

    /**
     * 评论数减1
     */
    fun decreaseCommentCount(tid: String) {
        all.forEachIndexed lit@{ index, any ->
            val video = any as? VideoTopic ?: return@lit
            if (video.tid != tid) {
                return@lit
            }

            var posts = 0
            try {
                posts = video.posts.orEmpty().toInt()
            } catch (ignored: NumberFormatException) {
            }
            // Never stored below zero: "1" gives "0", and "0" stays "0".
            posts -= 1
            video.posts = (if (posts > 0) "$posts" else "0")
            notifyItemChanged(index, "comment")
            return
        }
    }

    /**
     * Updates every row by the same author, since one user may have several topics.
     */
    fun updateFollowStatus(event: CommunityEvent) {
        val entities = all ?: return

        entities.forEachIndexed { index, entity ->
            val topic = entity as? VideoTopic
            val uid = topic?.user?.uid
            if (uid == event.uid) {
                topic?.user?.is_following = event.followStatus
                notifyItemChanged(index, "follow")
            }
        }
    }

    /**
     * Rows already showing result.isFollowed are skipped. Changed rows get a full rebind with no
     * payload.
     */
    fun updateFollowState(result: FollowUserResult) {
        all.forEachIndexed { index, any ->
            (any as? VideoTopic)?.let {
                if (it.user?.uid == result.uid && it.user?.is_following != result.isFollowed) {
                    it.user?.is_following = result.isFollowed
                    notifyItemChanged(index)
                }
            }
        }
    }

    fun insertItem(position: Int, any: Any) {
        // Only positions below dataSize are accepted, so appending at the end is ignored.
        if (position < dataSize) {
            all.add(position, any)
            notifyItemInserted(position)
        }
    }

    /**
     * Matches by equals and removes only the first equal item.
     */
    fun removeItem(any: Any) {
        val index = all.indexOf(any)
        if (index < 0) return
        all.removeAt(index)
        notifyItemRemoved(index)
    }

    fun removeTopicById(tid: String) {
        val index= all.indexOfFirst {
            (it as?VideoTopic)?.tid==tid
        }

        if (index < 0) return
        all.removeAt(index)
        notifyItemRemoved(index)
    }
}
