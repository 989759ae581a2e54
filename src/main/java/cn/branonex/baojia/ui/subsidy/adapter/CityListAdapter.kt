/*
 * Drives a sticky-header city list whose rows and headers come from CityInfo2 groups. A side-bar
 * letter maps to the first city in that group. No providers are registered here.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.CityInfo2
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar
import com.dratetia.support.cllistfragment.ListAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class CityListAdapter : ListAdapter(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, RecyclerViewSideBar.SideBarIndexer {


    /**
     * Rows with equal group hashes share a header. A null group uses 35, and rows that are not
     * CityInfo2 give -1.
     */
    override fun getHeaderId(position: Int): Long {
        return (getItem(position) as? CityInfo2)?.let { (it.group?.hashCode() ?: 35).toLong() } ?: -1L
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bj_row_city_list_header, parent, false)) {

        }
    }

    /**
     * The header root is cast to TextView, and a missing group is shown as "#".
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = getItem(position) as? CityInfo2
        (holder.itemView as TextView).text = info?.group ?: "#"
    }

    /**
     * Returns the first CityInfo2 whose group begins with c, ignoring case, or -1 if none does.
     */
    override fun getToSelectionPosition(c: Char): Int {
        for (index in 0 until itemCount) {
            val cityInfo2: CityInfo2 = getItem(index) as? CityInfo2 ?: continue

            if (cityInfo2.group?.get(0)?.equals(c, ignoreCase = true) == true) {
                return index
            }
        }
        return -1
    }

}
