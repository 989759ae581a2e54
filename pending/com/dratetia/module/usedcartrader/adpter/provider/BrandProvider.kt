/*
 * Binds a BrandGroup row: it shows or hides the group title and fills the row's nested
 * RecyclerView with the group's Brand entries. Each bind builds a new SimpleMultiAdapter and a
 * 20-span GridLayoutManager. That manager's span lookup asks the same adapter for each position's
 * item class, so the two must stay paired. The divider decoration is added once per nested list
 * and kept across rebinds, while the padding, layout manager and adapter are replaced every time.
 */
package com.dratetia.module.usedcartrader.adpter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter
import com.dratetia.module.usedcartrader.model.Brand
import com.dratetia.module.usedcartrader.model.BrandGroup
import com.dratetia.module.usedcartrader.utils.ContextUtils
import com.dratetia.support.clutils.utils.DensityUtils

class BrandProvider : ItemViewProvider<BrandGroup, BrandViewHolder>() {

    /**
     * Shared by every holder this provider binds. Set to false after each bind; every bind builds
     * the holder's list.
     */
    private var reset = true

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup)
            : BrandViewHolder = BrandViewHolder(inflater.inflate(R.layout.cluct_manufacturer, parent, false))

    override fun onBindViewHolder(holder: BrandViewHolder, item: BrandGroup) {
        run {
            // 设置标题
            if (item.title.isNullOrEmpty()) {
                holder.getTitleView().visibility = View.GONE
            } else {
                holder.getTitleView().visibility = View.VISIBLE
                holder.getTitleView().text = item.title
            }
            // 设置Adapter
            val adapter = SimpleMultiAdapter()
            // 设置布局管理器
            val layoutManager: GridLayoutManager = GridLayoutManager(ContextUtils.getContext(holder), 20)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Brand items take 10 of the 20 spans, so two sit side by side, and any other
                    // class fills a whole row; for example, three Brand items give one row of two
                    // and one row of one.
                    return when (adapter.onFlattenClass(adapter.getItem(position))) {
                        Brand::class.java -> 10
                        else -> 20
                    }
                }
            }
            holder.getBrandList().layoutManager = layoutManager
            // 设置Padding
            val horizontalPadding = DensityUtils.dp2px(12F)
            val verticalPadding = DensityUtils.dp2px(8F)
            // Bottom padding is zero; only the top gets the 8dp vertical value, while both sides
            // get 12dp.
            holder.getBrandList().setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
            // 设置分割线
            val itemDecoration =
                DividerItemDecoration(ContextUtils.getContext(holder), DividerItemDecoration.VERTICAL)
            itemDecoration.setDrawable(ContextUtils.getContext(holder).resources.getDrawable(R.drawable.cluct_divider_vertical))
            // Holders are reused, so without this check every rebind would stack another divider
            // on the same nested list.
            if (holder.getBrandList().itemDecorationCount == 0) {
                holder.getBrandList().addItemDecoration(itemDecoration)
            }
            // 设置ItemProvider
            adapter.register(Brand::class.java, BrandItemProvider())
            holder.getBrandList().adapter = adapter
            // When data is null the new adapter gets no items, so the list shows nothing rather
            // than the previous group's brands.
            if (item.data != null) {
                val items = Items()
                items.addAll(item.data!!.toMutableList())
                adapter.setItems(items)
            }
            // Each later bind rebuilds the list for its own item.
            reset = false
        }
    }

    fun reset() {
        reset = true
    }

}
