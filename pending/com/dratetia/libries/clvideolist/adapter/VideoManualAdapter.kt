/*
 * Shows VideoManual albums through one registered provider and edits the VideoTopic entries nested
 * in each album's list in place. These updates change only the model objects and make no notify
 * calls.
 */
package com.dratetia.libries.clvideolist.adapter

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.model.VideoManual
import com.dratetia.libries.clvideolist.model.VideoTopic

/**
 * 视频专辑适配器
 */
class VideoManualAdapter(click: (Int, Int, String, VideoTopic) -> Unit) : BaseMultiAdapter<VideoManual>() {
    fun getManuals(): List<VideoManual>? {
        return all
    }

    init {
        register(VideoManual::class.java, VideoManualProvider(click))
    }

    /**
     * 评论数加1
     */
    fun increaseCommentCount(tid: String?) {
       // The forEach is inline, so the bare return below leaves the whole method after the first
       // matching topic. Every element is cast straight to VideoTopic.
       all.forEach { manual ->
            manual.list?.forEach lit@ { any ->
                val video = any as VideoTopic
                if (video?.tid != tid) {
                    return@lit
                }

                // A missing or non-numeric count is treated as 0, so "abc" becomes "1".
                var posts = 0
                try {
                    posts = video.posts.orEmpty().toInt()
                } catch (ignored: NumberFormatException) {
                }

                posts += 1
                video.posts = (if (posts > 0) "$posts" else "0")
                return
            }

        }
    }

    /**
     * 评论数减1
     */
    fun decreaseCommentCount(tid: String) {
        all.forEach m@ { manual ->
            (manual.list ?: return@m).forEach lit@ { any ->
                val video = any as VideoTopic
                if (video.tid != tid) {
                    return@lit
                }

                var posts = 0
                try {
                    posts = video.posts.orEmpty().toInt()
                } catch (ignored: NumberFormatException) {
                }

                // Floored at zero: "3" becomes "2", and "0" gives -1, which is stored as "0".
                posts -= 1
                video.posts = (if (posts > 0) "$posts" else "0")
                return
            }
        }
    }

    /**
     * Returns the index of the first album whose tagId equals id, or -1.
     */
    fun findPositionByTagId(id: String): Int {
        for (i in all.indices) {
            val manual = all[i]
            if (manual?.tagId == id) return i
        }
        return -1
    }


    /**
     * Unlike the counters, this updates every topic with the tid, not just the first.
     */
    fun updateAdmire(tid: String, admires: String, isAdmire: Int) {
        all.forEach { manual ->
            manual.list?.forEach({
                if (it.tid == tid) {
                    it.admires = admires
                    it.is_admire = isAdmire
                }
            })
        }
    }
}
