/*
 * Shows a list of BannerItem2 as one row with up to two banners, each an image with rounded
 * corners and a title. onCreateViewHolder inflates the row layout into a TwoBannerHolder, whose
 * fields carry ResourceId names. onBindViewHolder then fills those views from the list. It also
 * attaches new click listeners that keep the same list and holder, so a tap opens the matching
 * item's link.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.banner.BannerItem2
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageLoadOptions
import com.dratetia.libraries.clui.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageLoader2
import com.dratetia.support.image.ImageRequest

class TwoBannerProvider: ItemViewProvider<List<BannerItem2>, TwoBannerProvider.TwoBannerHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TwoBannerHolder {
        return TwoBannerHolder(inflater.inflate(R.layout.clcom_rec_two_banner_layout, parent, false))
    }

    override fun onBindViewHolder(holder: TwoBannerHolder, data: List<BannerItem2>) {
        holder.image2.visibility = if (data.size == 2) View.GONE else View.VISIBLE

        // The second banner's group is shown and filled only when exactly two items are bound; any
        // other size hides it, and a third item or later is never shown.
        if (data.size == 2) {
            holder.group.visibility = View.VISIBLE
            ImageLoader2.display(
                    CommunityUtils.getContext(holder),
                    ImageRequest.ImageRequestBuilder().placeholder(ImageLoadOptions.PLACEHOLDER)
                            .target(holder.image2)
                            .cornerRadius(4)
                            .url(data[1].pic)
                            .build()
            )
            holder.title2.text = data[1].title
        } else {
            holder.group.visibility = View.GONE
        }

        // New listeners are set on every bind, so they replace the ones from the holder's earlier
        // data when the row is reused.
        holder.image1.setOnClickListener(FirstItemClickListener(data, holder))
        holder.image2.setOnClickListener(SecondItemClickListener(data, holder))

        // Index 0 is read without a check, so the bound list must hold at least one item.
        ImageLoader2.display(
                CommunityUtils.getContext(holder),
                ImageRequest.ImageRequestBuilder().placeholder(ImageLoadOptions.PLACEHOLDER)
                        .target(holder.image1)
                        .cornerRadius(4)
                        .url(data[0].pic)
                        .build()
        )
        holder.title1.text = data[0].title
    }

    /**
     * Each lateinit field must be set before onBindViewHolder reads it; reading an unset one
     * throws UninitializedPropertyAccessException.
     */
    class TwoBannerHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId("clcom_banner_pic1")
        lateinit var image1: ImageView

        @ResourceId("clcom_banner_title1")
        lateinit var title1: TextView

        @ResourceId("clcom_banner_pic2")
        lateinit var image2: ImageView

        @ResourceId("clcom_banner_title2")
        lateinit var title2: TextView

        @ResourceId("clcom_banner_group_2")
        lateinit var group: Group
    }
}
