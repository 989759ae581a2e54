package com.dratetia.libries.clvideolist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A card of the two-column video grid: the video's cover, its text, its author (when the list shows
 * authors and the video does) and its likes; a tap hands the card's position and video to click.
 */
open class StaggeredVideoProvider(
    private val click: (pos: Int, model: VideoTopic) -> Unit,
    private val isShowUser: Boolean
) : ItemViewBinder<VideoTopic, StaggeredVideoProvider.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.cl_video_staggered_item, parent, false))

    override fun onBindViewHolder(holder: Holder, model: VideoTopic) {
        holder.coverView.setImageURI(model.video?.cover)
        holder.title.text = if (model.title.isNullOrEmpty()) model.content.orEmpty() else model.title
        holder.nick.visibility = if (isShowUser && model.show_user) View.VISIBLE else View.GONE
        holder.nick.text = model.user?.nick.orEmpty()
        holder.admires.text = holder.itemView.context.getString(R.string.cl_video_admires, model.admires ?: "0")
        holder.itemView.setOnClickListener { click(holder.adapterPosition, model) }
    }

    override fun onBindViewHolder(holder: Holder, model: VideoTopic, payloads: List<Any>) {
        if (payloads.contains("admire")) {
            holder.admires.text = holder.itemView.context.getString(R.string.cl_video_admires, model.admires ?: "0")
        } else {
            onBindViewHolder(holder, model)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: SimpleDraweeView = itemView.findViewById(R.id.cl_video_cover)
        val title: TextView = itemView.findViewById(R.id.cl_video_card_title)
        val nick: TextView = itemView.findViewById(R.id.cl_video_card_nick)
        val admires: TextView = itemView.findViewById(R.id.cl_video_card_admires)
    }
}
