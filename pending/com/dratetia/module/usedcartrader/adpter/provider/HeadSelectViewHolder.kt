/*
 * Holds the header row's two grids, popular brands and quick filters, each with its own adapter
 * created from the row's context when the holder is built. Callers can fill the adapters through
 * the getters and then call bindAdapters to attach them; until then the grids have no adapter.
 */
package com.dratetia.module.usedcartrader.adpter.provider

import android.view.View
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.PopularBrandAdapter
import com.dratetia.module.usedcartrader.adpter.QuickSelectAdapter

class HeadSelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * 热门品牌
     */
    private val popularBrand = view.findViewById<GridView>(R.id.popular_brand)!!
    private val popularBrandAdapter = PopularBrandAdapter(view.context)
    /**
     * 快速筛选
     */
    private val quickSelect = view.findViewById<GridView>(R.id.quick_select)!!
    private val quickSelectAdapter = QuickSelectAdapter(view.context)

    fun getPopularBrandAdapter(): PopularBrandAdapter {
        return popularBrandAdapter
    }

    fun getQuickSelectAdapter(): QuickSelectAdapter {
        return quickSelectAdapter
    }

    /**
     * 绑定Adapter
     */
    fun bindAdapters() {
        // A missing grid id has already failed at construction through the !! lookups, so both
        // grids are non-null here.
        popularBrand.adapter = popularBrandAdapter
        quickSelect.adapter = quickSelectAdapter
    }

}
