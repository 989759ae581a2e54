/*
 * Backs a letter-grouped car brand list and also supplies sticky section headers and side-bar
 * letter jumps. Header ids come from each JsonCarBrandData group string, so rows with equal groups
 * share one header. That header's text is the group, or "#" when the group is null. The side bar
 * calls getToSelectionPosition to find where to scroll for a tapped letter.
 */
package com.dratetia.module.usedcartrader.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.JsonCarBrandData
import com.dratetia.module.usedcartrader.views.condition.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * 描述：CarTypeListAdapter
 *
 */
class CarTypeListAdapter
    : ListAdapter(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, RecyclerViewSideBar.SideBarListener {

    override fun getHeaderId(position: Int): Long {
        val letterHeadInfo = getItem(position)
        return if (letterHeadInfo is JsonCarBrandData){
            // A null group uses the char code of '#' as its id, while rows of other types return
            // -1.
            letterHeadInfo.group?.hashCode()?.toLong() ?: ('#'.toInt() * 1.toLong())
        } else {
            -1
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val letterHeadInfo = getItem(position) as? JsonCarBrandData
        (holder.itemView as TextView).text = letterHeadInfo?.group ?: "#"
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cluct_row_city_list_header, parent, false)
        // An anonymous holder is enough, since binding only sets the text of the root view, which
        // is cast to TextView.
        return object : RecyclerView.ViewHolder(view) {}
    }

    // Scans from the top and returns the first row whose group's first char matches the letter,
    // ignoring case, so 'b' finds the first "B" row. It returns -1 when no row matches.
    override fun getToSelectionPosition(letter: Char): Int {
        for (position in 0 until itemCount) {
            val letterHeadInfo = getItem(position) as? JsonCarBrandData
            val firstLetter = letterHeadInfo?.group?.get(0)
            if (firstLetter?.equals(letter, true) == true) {
                return position
            }
        }
        return -1
    }
}
