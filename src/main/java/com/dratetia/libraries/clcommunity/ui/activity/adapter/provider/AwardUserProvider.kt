/*
 * Renders each UserInfo as a 40dp circular avatar in a RecyclerView. The holder's view is a bare
 * ImageView built in code; each bind loads item.avatar into it, sets nick as its content
 * description and attaches an AwardUserClickListener.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.clchelunhelper.utils.DisplayImageOptionsUtil
import com.dratetia.support.climageloader.ImageConfig
import com.dratetia.support.climageloader.ImageLoader

class AwardUserProvider : ItemViewBinder<UserInfo, AwardUserProvider.UserHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserHolder {
        val imageView = ImageView(parent.context)
        // RecyclerView.LayoutParams fits because this ImageView is the item root placed straight
        // into the RecyclerView; dpToPx(40) on both sides makes it square.
        imageView.layoutParams = RecyclerView.LayoutParams(
                CommunityUtils.dpToPx(40),
                CommunityUtils.dpToPx(40)
        )
        return UserHolder(imageView)
    }

    override fun onBindViewHolder(holder: UserHolder, item: UserInfo) {
        // The cast holds because onCreateViewHolder always makes itemView an ImageView.
        val imageView = holder.itemView as ImageView

        val context = imageView.context
        val imageRequest = ImageConfig.Builder()
                .into(imageView)
                .url(item.avatar)
                .dontAnimate()
                .placeholder(DisplayImageOptionsUtil.PLACE_HOLDER_AVATAR)
        ImageLoader.displayImage(context, imageRequest.centerCrop().circle().build())
        imageView.contentDescription = item.nick

        // A new listener is set on every bind, so a recycled holder never keeps the previous
        // item's user.
        holder.itemView.setOnClickListener(AwardUserClickListener(item))
    }

    class UserHolder(view: View?) : BaseHolder(view)
}
