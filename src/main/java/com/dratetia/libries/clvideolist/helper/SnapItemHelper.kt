package com.dratetia.libries.clvideolist.helper

import com.dratetia.libries.clvideolist.adapter.VideoAdapter
import com.dratetia.libries.clvideolist.adapter.VideoProvider
import com.dratetia.libries.clvideolist.model.VideoTopic

/** What happens when the video list comes to rest on a page: its video plays, the last one stops. */
object SnapItemHelper {
    fun onSnapItemChanged(holder: VideoProvider.VideoHolder?, adapter: VideoAdapter) {
        val position = holder?.adapterPosition ?: -1
        val topic = if (position >= 0 && position < adapter.itemCount) adapter.getItem(position) as? VideoTopic else null
        if (holder == null || topic == null) {
            VideoPlayerManager.release()
            return
        }
        VideoPlayerManager.play(holder.player, topic.video?.url, topic.video?.cover, (topic.video?.duration ?: 0) * 1000)
    }
}
