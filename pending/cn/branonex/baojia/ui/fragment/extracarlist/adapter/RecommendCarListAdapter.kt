/*
 * Builds the adapter for the recommended-car list. It shows a RecomTitleItem row plus
 * CarItemNumberItem, CarItemPopularItem and CarItemSafeItem rows.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RecomTitleViewProvider

import com.dratetia.support.cllistfragment.ListAdapter

class RecommendCarListAdapter:ListAdapter(){
    /**
     * Each call pairs an item class with the provider that draws it. Items from this block show
     * only if they are one of these four classes.
     */
    init {
        register(RecomTitleViewProvider.RecomTitleItem::class.java, RecomTitleViewProvider())
        register(CarItemNumberViewProvider.CarItemNumberItem::class.java, CarItemNumberViewProvider())
        register(CarItemPopularViewProvider.CarItemPopularItem::class.java, CarItemPopularViewProvider())
        register(CarItemSafeViewProvider.CarItemSafeItem::class.java, CarItemSafeViewProvider())
    }
}
