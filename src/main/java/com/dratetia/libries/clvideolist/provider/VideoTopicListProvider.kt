package com.dratetia.libries.clvideolist.provider

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.VideoPreviewListActivity
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoAdapter
import com.dratetia.libries.clvideolist.helper.VideoHandler
import com.dratetia.libries.clvideolist.model.VideoTopicList

/**
 * A feature's videos as a row of another list: its name, "更多" (the feature's whole grid, through
 * the row's link) and its videos side by side; a video opens the videos one a screen from it.
 */
class VideoTopicListProvider : ItemViewBinder<VideoTopicList, VideoTopicListProvider.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.cl_video_topic_list, parent, false))

    override fun onBindViewHolder(holder: Holder, item: VideoTopicList) {
        holder.name.text = item.name
        holder.more.setOnClickListener { v ->
            item.url?.let { VideoHandler.handleSchema(v.context, Uri.parse(it)) }
        }
        val videos = ArrayList(item.list.orEmpty())
        val adapter = StaggeredVideoAdapter(false) { position, topic ->
            (holder.itemView.context as? FragmentActivity)?.let {
                VideoPreviewListActivity.launchWithVideos(it, topic.feature_id, topic.tid, position, videos, null, null, null)
            }
        }
        holder.list.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        holder.list.adapter = adapter
        adapter.setItems(videos)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.cl_video_topic_list_name)
        val more: TextView = itemView.findViewById(R.id.cl_video_topic_list_more)
        val list: RecyclerView = itemView.findViewById(R.id.cl_video_topic_list_rv)
    }
}
