/*
 * Drives a sticky-header car list that can jump to a letter picked on a side bar. At construction
 * it registers view providers for HotCarItem and CarIconItem rows. Headers are keyed and labelled
 * by each GroupedItem's group string, and getToSelectionPosition turns a side-bar letter into a
 * row index.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CarIconItem
import cn.branonex.baojia.model.subsidy.GroupedItem
import cn.branonex.baojia.model.subsidy.HotCarItem
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class CarTypeListAdapter : ListAdapter(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, RecyclerViewSideBar.SideBarIndexer {

    init {
        register(HotCarItem::class.java, CarHotCarViewProvider())
        register(CarIconItem::class.java, CarIconViewProvider())
    }

    override fun getHeaderId(position: Int): Long {
        // Adjacent rows share one header when their group strings hash the same, so two "A" rows
        // get one header. A null group uses 35, and rows that are not GroupedItem return -1.
        return (getItem(position) as? GroupedItem)?.let { (it.group?.hashCode() ?: 35).toLong() } ?: -1L
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bj_row_city_list_header, parent, false)) {

        }
    }

    /**
     * The header layout's root must be a TextView. A null group, or a row that is not a
     * GroupedItem, is labelled "#".
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = getItem(position) as? GroupedItem
        (holder.itemView as TextView).text = info?.group ?: "#"
    }

    /**
     * Scans from the top and returns the first GroupedItem whose group starts with c, ignoring
     * case. It returns -1 if no row matches.
     */
    override fun getToSelectionPosition(c: Char): Int {
        for (index in 0 until itemCount) {
            val groupedItem: GroupedItem = getItem(index) as? GroupedItem ?: continue

            groupedItem.group?.get(0)?.equals(c, ignoreCase = true)
            if (groupedItem.group?.get(0)?.equals(c, ignoreCase = true) == true) {
                return index
            }
        }
        return -1
    }

}
