/*
 * Shows car series items through one registered provider with load-more turned off, puts them
 * under sticky headers keyed by each item's group, and lets a side bar jump to a letter. Header id
 * and header text are both read from the item at the given position, so items of one group must
 * sit next to each other to share a header.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.chelunhui.CarSeriesItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.CircleCarSeriesProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * 车系列表，按分组显示悬浮头部，并支持侧边栏按字母定位
 */
class CircleCarSeriesAdapter(
    val type: Int,
    click: (CarSeriesItem) -> Unit
) : ListAdapter(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, RecyclerViewSideBar.SideBarSelectionListener {

    init {
        this.setLoadMoreEnabled(false)
        register(CarSeriesItem::class.java, CircleCarSeriesProvider(type, click))
    }

    /**
     * A null group hashes to 0 through Kotlin's nullable hashCode, and any other item type gets
     * -1.
     */
    override fun getHeaderId(position: Int): Long {
        return when (val item = getItem(position)) {
            is CarSeriesItem -> item.group.hashCode().toLong()
            else -> -1
        }
    }

    /**
     * Linear scan that returns the first index whose group starts with the letter, ignoring case.
     * For example, 'b' matches group "B". It returns -1 when nothing matches.
     */
    override fun getToSelectionPosition(letter: Char): Int {
        for (index in 0 until itemCount) {
            val item = getItem(index)
            when (item) {
                is CarSeriesItem -> {
                    if (item.group?.get(0)?.equals(letter, true) == true) {
                        return index
                    }
                }
            }
        }
        return -1
    }

    /**
     * The header view is cast straight to TextView, so the root of the header layout must be a
     * TextView.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as TextView).text = when (item) {
            is CarSeriesItem -> {
                item.group ?: "#"
            }
            else -> "#"
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.clcom_city_list_header, parent, false
        )
        return object : RecyclerView.ViewHolder(view) {}
    }
}
