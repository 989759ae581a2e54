/*
 * Presents a city list with sticky group headers and a side-bar jump index, on top of the shared
 * ListAdapter. getHeaderId and onBindHeaderViewHolder both read the CityInfo2 group of the item at
 * a position, so consecutive cities with one group share a header. getToSelectionPosition scans
 * the same items to turn a side-bar letter into a list position.
 */
package com.dratetia.module.usedcartrader.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.CityInfo2
import com.dratetia.module.usedcartrader.views.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class CityListAdapter : ListAdapter(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>,
    RecyclerViewSideBar.SelectionPositionProvider {
    /**
     * Example: group "B" gives "B".hashCode() = 66, so every "B" city gets header id 66, while
     * cities with a null group all get the fixed id 35.
     */
    override fun getHeaderId(position: Int): Long {
        val item = getItem(position)
        // Items without a group share one header; non-city items get none
        return (item as? CityInfo2)?.let { it.group?.hashCode()?.toLong() ?: 35L } ?: -1L
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The layout's root must be a TextView, because onBindHeaderViewHolder casts itemView to
        // one.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cluct_row_city_list_header, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as TextView).text = (item as? CityInfo2)?.group ?: "#"
    }

    override fun getToSelectionPosition(c: Char): Int {
        // A linear scan that returns the first city whose group starts with c, ignoring case, so
        // 'b' finds group "B". It lands at the start of a group only if that group's cities sit
        // together in the list.
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item is CityInfo2 && item.group?.get(0)?.equals(c, ignoreCase = true) == true) {
                return i
            }
        }
        return -1
    }
}
