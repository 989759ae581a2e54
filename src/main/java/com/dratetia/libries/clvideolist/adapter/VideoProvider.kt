package com.dratetia.libries.clvideolist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.support.clmedia.video.ClVideoPlayerView

/**
 * A page of the video list: the video over the whole page, its author (and whether the user follows
 * them), its text and its like and comment counts. The payloads "comment" and "follow" redraw only
 * those counts.
 */
open class VideoProvider(val activity: FragmentActivity, val pos: String?, val from: String?) :
    ItemViewBinder<VideoTopic, VideoProvider.VideoHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoHolder =
        VideoHolder(inflater.inflate(R.layout.cl_video_item, parent, false))

    override fun onBindViewHolder(holder: VideoHolder, item: VideoTopic) {
        holder.player.setUp(item.video?.url, item.video?.cover, (item.video?.duration ?: 0) * 1000, false)
        holder.nick.text = item.user?.nick.orEmpty()
        holder.title.text = if (item.title.isNullOrEmpty()) item.content.orEmpty() else item.title
        holder.admire.text = activity.getString(R.string.cl_video_admires, item.admires ?: "0")
        bindComment(holder, item)
        bindFollow(holder, item)
    }

    override fun onBindViewHolder(holder: VideoHolder, item: VideoTopic, payloads: List<Any>) {
        when {
            payloads.contains("comment") -> {
                bindComment(holder, item)
                if (payloads.contains("follow")) bindFollow(holder, item)
            }
            payloads.contains("follow") -> bindFollow(holder, item)
            else -> onBindViewHolder(holder, item)
        }
    }

    private fun bindComment(holder: VideoHolder, item: VideoTopic) {
        holder.comment.text = activity.getString(R.string.cl_video_posts, item.posts ?: "0")
    }

    private fun bindFollow(holder: VideoHolder, item: VideoTopic) {
        holder.follow.visibility = if (item.user == null) View.GONE else View.VISIBLE
        holder.follow.setText(if (item.user?.is_following == "1") R.string.cl_video_followed else R.string.cl_video_follow)
    }

    class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val player: ClVideoPlayerView = itemView.findViewById(R.id.cl_video_player)
        val nick: TextView = itemView.findViewById(R.id.cl_video_nick)
        val follow: TextView = itemView.findViewById(R.id.cl_video_follow)
        val title: TextView = itemView.findViewById(R.id.cl_video_title)
        val admire: TextView = itemView.findViewById(R.id.cl_video_admire)
        val comment: TextView = itemView.findViewById(R.id.cl_video_comment)
    }
}
