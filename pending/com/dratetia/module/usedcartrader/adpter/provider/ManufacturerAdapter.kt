/*
 * Binds a list of used-car items to manufacturer cards in a RecyclerView, one card per list entry.
 * onCreateViewHolder inflates the card layout, and onBindViewHolder fills it from list[position]
 * with a photo, title, date and mileage, a price whose last character is smaller, a certification
 * badge, tag images and the manufacturer logo. Each card has two click handlers: the card opens
 * the car detail screen, and the "more" view opens the manufacturer URL. Both handlers also log a
 * statistics event.
 */
package com.dratetia.module.usedcartrader.adpter.provider

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.UsedCarItem
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity
import com.dratetia.module.usedcartrader.utils.ContextUtils
import com.dratetia.module.usedcartrader.utils.CourierUtils
import com.dratetia.module.usedcartrader.utils.ImageUtils
import com.dratetia.module.usedcartrader.utils.StatisticsUtils
import com.dratetia.support.image.ImageLoader2
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The item count and the bound data both come from the list exactly as it was passed in, so the
 * adapter never copies or re-filters it.
 */
class ManufacturerAdapter(val list: List<UsedCarItem>, val context: Context) : RecyclerView.Adapter<ManufacturerItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManufacturerItemViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.cluct_manufacturer_item,
            parent,
            false
        )
        return ManufacturerItemViewHolder(itemView)
    }

    /**
     * Each non-blank tag string is used as an image URL. It becomes an 18dp-high, wrap-width
     * ImageView with a 10dp start margin, stretched with FIT_XY, and blank tags add no view.
     */
    private fun addTagViews(container: LinearLayout, tags: List<String>) {
        // Recycled holders still hold the previous car's tag images, so without this clear the
        // tags would pile up across binds.
        container.removeAllViews()

        for (tag in tags) {
            if (!tag.isBlank()) {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(18f)
                )
                layoutParams.marginStart = DensityUtils.dp2px(10f)
                imageView.layoutParams = layoutParams
                container.addView(imageView)

                ImageLoader2.load(
                    container.context,
                    ImageRequest.ImageRequestBuilder()
                        .url(tag)
                        .into(imageView)
                        .build()
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ManufacturerItemViewHolder, position: Int) {
        val car = list[position]
        val searchImageUrl = car.search_image_url
        if (searchImageUrl.isNotEmpty()) {
            ImageUtils.load(holder.carImageView, searchImageUrl, radius = 5)
        }
        holder.titleView.text = car.title
        holder.infoView.text = "${car.licensed_date} ${car.mileage}"
        // Only the last character gets an 11dp size (dip = true). For a 6-character price, the
        // span covers indices 5 to 6.
        val priceText = SpannableString(car.price)
        priceText.setSpan(
            AbsoluteSizeSpan(11, true),
            priceText.length - 1,
            priceText.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        holder.priceView.text = priceText
        // Any value other than 1 hides the badge.
        holder.brandCertificationView.visibility = if (car.brand_certification == 1) View.VISIBLE else View.GONE
        val tags = car.tags
        if (!tags.isNullOrEmpty()) {
            // Visibility is set back to visible because a recycled container may have been hidden
            // for an earlier car with no tags.
            holder.tagContainer.visibility = View.VISIBLE
            addTagViews(holder.tagContainer, tags)
        } else {
            ImageUtils.hide(holder.tagContainer)
        }
        // The listener captures this bind's car, so rebinding a recycled holder replaces it with
        // the new item's ids.
        holder.itemView.setOnClickListener {
            UsedCarDetailActivity.start(it.context, car.partner_id, car.partner_car_id, car.cityName)
            StatisticsUtils.onEvent(ContextUtils.getContext(holder), "726_carC2C_carlist", "首页厂商_${car.partner_id}_${car.partner_car_id}")
        }
        ImageUtils.load(holder.logoView, car.manufacturer_logo)
        holder.moreView.setOnClickListener {
            CourierUtils.openUrl(ContextUtils.getContext(holder), car.manufacturer_url)
            StatisticsUtils.onEvent(ContextUtils.getContext(holder), "732_carC2C_brand_more", car.manufacturer_name)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
