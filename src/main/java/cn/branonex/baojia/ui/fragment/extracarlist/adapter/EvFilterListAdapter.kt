/*
 * Renders a filtered car list with a title row and three kinds of car rows. Later pages of items
 * are appended to the end of the existing list.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider

import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class EvFilterListAdapter:ListAdapter(){
    /**
     * This adapter registers the same four item classes as RankListAdapter, with
     * RankTitleViewProvider drawing the titles.
     */
    init {
        register(CarItemNumberViewProvider.CarItemNumberItem::class.java, CarItemNumberViewProvider())
        register(CarItemPopularViewProvider.CarItemPopularItem::class.java, CarItemPopularViewProvider())
        register(CarItemSafeViewProvider.CarItemSafeItem::class.java, CarItemSafeViewProvider())
        register(RankTitleViewProvider.TitleItem::class.java, RankTitleViewProvider())

    }

    override fun addMoreItems(items: Items) {
        // Items are appended only when the page has entries. An empty page leaves the list as it
        // is and skips notifyDataSetChanged, which rebinds every visible row, not just the new
        // ones.
        if(!CollectionUtils.isEmpty(items)){
            if(!items.isEmpty()){
                this.items.addAll(items)
                notifyDataSetChanged()
            }
        }
    }
}
