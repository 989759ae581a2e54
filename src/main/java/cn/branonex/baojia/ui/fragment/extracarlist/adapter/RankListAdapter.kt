/*
 * Renders a ranking list of title rows and three kinds of car item rows. Later pages are appended
 * through addMoreItems.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider

import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class RankListAdapter:ListAdapter(){
    /**
     * Each call binds an item class to a new provider instance, so no provider is shared with
     * EvFilterListAdapter, which registers the same classes.
     */
    init {
        register(CarItemNumberViewProvider.CarItemNumberItem::class.java, CarItemNumberViewProvider())
        register(CarItemPopularViewProvider.CarItemPopularItem::class.java, CarItemPopularViewProvider())
        register(CarItemSafeViewProvider.CarItemSafeItem::class.java, CarItemSafeViewProvider())
        register(RankTitleViewProvider.TitleItem::class.java, RankTitleViewProvider())

    }

    override fun addMoreItems(items: Items) {
        // Example: with 20 items shown and a page of 10, the list grows to 30 and is redrawn in
        // full. A page of 0 leaves it at 20.
        if(!CollectionUtils.isEmpty(items)){
            if(!items.isEmpty()){
                this.items.addAll(items)
                notifyDataSetChanged()
            }
        }
    }
}
