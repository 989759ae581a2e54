/*
 * Binds a news-feed row with one image. onCreateViewHolder inflates the single-image layout;
 * onBindViewHolder passes the topic and key to bindTopic, then shows the first image or hides its
 * slot. onBindExtra puts the author nickname in place and shows or hides the reply and view counts
 * by the nickname's length.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.TopicItem

/**
 * 单图资讯 -- AdapterViewProvider
 */
open class InfoSingleImageProvider(val key: String?)
    : MainTopicModelWithLastProvider<InfoSingleImageProvider.ViewHolder>() {

    override fun onBindExtra(detail: TopicItem, holder: LastHolder, extra: String?) {
        val user = detail.user
        user?.nick?.let {
            holder.authorTv.text = it
            // A nickname of 7 or more characters hides the reply count; an 8-character one hides
            // the reply count but keeps the view count.
            holder.main_info_reply_tv.visibility = if (it.length >= 7) View.GONE else View.VISIBLE
            // A nickname of 11 or more characters also hides the view count.
            holder.main_info_view_tv.visibility = if (it.length < 11) View.VISIBLE else View.GONE
        }
    }

    constructor(ctx: Context) : this("101_cln_newsfeed")
    constructor() : this("101_cln_newsfeed")

    override fun onBindViewHolder(holder: ViewHolder, headTopicModel: TopicItem) {
        bindTopic(headTopicModel, holder, key)
        val img = headTopicModel.imgs?.getOrNull(0)
        if (img != null) {
            holder.rightImage.visibility = View.VISIBLE
            loadImage(holder.rightImage, img)
        } else {
            // INVISIBLE still reserves the image's space, so the row keeps its width.
            holder.rightImage.visibility = View.INVISIBLE
        }

        // Reads the visibility that bindTopic left on these views, so this step must run after
        // that call.
        val isShowName = holder.authorTv.visibility == View.VISIBLE
        val hideFrom = isShowName && holder.infoTopOrTag.visibility == View.VISIBLE
        holder.main_info_reply_tv.visibility = if (hideFrom) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.clinfo_main_info_item_single, parent, false))
    }

    class ViewHolder(itemView: View) : LastHolder(itemView) {
        val rightImage: ImageView = itemView.findViewById(R.id.main_right_img)
    }
}
