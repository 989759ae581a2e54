/*
 * Renders each BannerItem2 as a single rounded-corner banner image in a RecyclerView and opens the
 * item's link on tap. onCreateViewHolder builds a bare ImageView. Its width is the screen width
 * minus its 15dp side margins, and its height follows a default 327:172 ratio. onBindViewHolder
 * then adjusts that view's height to the picture's own ratio before loading the image.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.banner.BannerItem2
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageLoadOptions
import com.dratetia.libraries.clcommunity.utils.ImageSizeUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.image.ImageLoader2
import com.dratetia.support.image.ImageRequest

class MainBannerProvider : ItemProvider<BannerItem2, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // Subtracting 30dp leaves room for the 15dp left and right margins set below. For example,
        // if 30dp is 90px on a 1080px-wide screen, the view is 990px wide and 990 / 327 * 172 ≈
        // 520px tall.
        val fixWidth = ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dip2px(30f)
        val imageView = ImageView(parent.context)
        val params = RecyclerView.LayoutParams(fixWidth, (fixWidth / 327.0f * 172).toInt())
        params.leftMargin = DensityUtils.dip2px(15f)
        params.rightMargin = DensityUtils.dip2px(15f)
        params.topMargin = DensityUtils.dip2px(15f)
        params.bottomMargin = DensityUtils.dip2px(15f)
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        val view = imageView

        // ViewHolder is abstract, so an empty anonymous subclass wraps the ImageView;
        // onBindViewHolder relies on itemView being this ImageView when it casts.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, c: BannerItem2) {

        // Keep the banner at the image's aspect ratio when it is known, else at the default 327:172
        val scaleSize = ImageSizeUtils.getSize(c.pic)
        // With a known picture size only the height changes and the current width is kept: a
        // 750x300 picture on a 990px-wide view gives 990 / 750 * 300 = 396px.
        if (!scaleSize.isEmpty()) {
            val layoutParams = holder.itemView.layoutParams
            val parentWidth = layoutParams.width

            val parentScaleSize = parentWidth.toFloat() / layoutParams.height
            val scaleSize2 = scaleSize.width.toFloat() / scaleSize.height
            if (parentScaleSize != scaleSize2) {
                layoutParams.height = (parentWidth.toFloat() / scaleSize.width * scaleSize.height).toInt()
                holder.itemView.layoutParams = layoutParams
            }
        } else {
            // A recycled view may still carry a height set for an earlier picture, so this branch
            // restores both width and height to the same defaults onCreateViewHolder uses.
            val fixWidth = ScreenUtils.getScreenWidth(holder.itemView.context) - DensityUtils.dip2px(30f)
            val fixHeight = fixWidth.toFloat() / 327.0f * 172
            val layoutParams = holder.itemView.layoutParams

            val parentScaleSize = layoutParams.width.toFloat() / layoutParams.height
            val scaleSize2 = fixWidth.toFloat() / fixHeight
            if (parentScaleSize != scaleSize2) {
                layoutParams.height = fixHeight.toInt()
                layoutParams.width = fixWidth
                holder.itemView.layoutParams = layoutParams
            }
        }

        // The cast holds because onCreateViewHolder makes the ImageView itself the item view.
        val imageView = holder.itemView as ImageView
        ImageLoader2.displayImage(
            CommunityUtils.getContext(holder),
            ImageRequest.ImageRequestBuilder()
                .url(c.pic)
                .into(imageView)
                .placeholder(ImageLoadOptions.PLACEHOLDER)
                .withDefaultOptions()
                .roundedCorners(6)
                .build()
        )
        // Each bind replaces the listener, so a recycled view tracks and opens the title and link
        // of the item it currently shows.
        imageView.setOnClickListener {
            CommunityUtils.trackEvent(CommunityUtils.getContext(holder),"800_Follow", c.title)
            CommunityUtils.openLink(it.context, c.link)

        }
    }

}
