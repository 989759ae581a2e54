package com.dratetia.module.usedcartrader.adpter.provider

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.AdvisoryItem
import com.dratetia.support.clutils.utils.DensityUtils

/** A car on sale, its row set apart from the one above by [spacing] dp. */
class SpacingProvider(private val spacing: Int) : ItemViewBinder<AdvisoryItem, CarSourceViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CarSourceViewHolder {
        val view = inflater.inflate(R.layout.cluct_item_car_source, parent, false)
        (view.layoutParams as RecyclerView.LayoutParams).topMargin = DensityUtils.dp2px(spacing.toFloat())
        return CarSourceViewHolder(view)
    }

    override fun onBindViewHolder(holder: CarSourceViewHolder, item: AdvisoryItem) {
        holder.getCarName().text = item.name
        holder.getCarPrice().text = "${item.price}万"
        holder.getDetail().text = listOfNotNull(item.regYear?.let { "${it}年" }, item.mileage?.let { "${it}万公里" }, item.city)
                .joinToString(" / ")
        holder.getAuthenticationLogo().visibility = if (item.certified == 1) View.VISIBLE else View.GONE
        holder.getTags().removeAllViews()
        item.tags?.forEach { tag ->
            val tagView = LayoutInflater.from(holder.itemView.context)
                    .inflate(R.layout.cluct_car_source_tag, holder.getTags(), false) as TextView
            tagView.text = tag
            holder.getTags().addView(tagView)
        }
        // reserved cars show an orange mark, sold ones a grey one
        holder.getCarStatus().visibility = if (item.status == 0) View.GONE else View.VISIBLE
        holder.getCarStatus().setBackgroundColor(if (item.status == 1) Color.parseColor("#FF9800") else Color.parseColor("#9E9E9E"))
        holder.getCarStatus().contentDescription = if (item.status == 1) "已预订" else "已售"
        holder.getTipMessage().visibility = View.GONE
        holder.getAdvisoryRecordBase().visibility = View.GONE
        holder.getAdvisoryRecordDivider().visibility = View.GONE
        holder.getCarUpdateTime().text = item.updateTime
    }
}
