/*
 * Shows CarIntoMarketItemModel rows mixed with DateHeaderItem rows, and appends more pages at the
 * end.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.model.CarIntoMarketItemModel
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarDateViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.NewCarItemViewProvider

import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class NewCarListAdapter:ListAdapter(){
    init {
        register(NewCarDateViewProvider.DateHeaderItem::class.java, NewCarDateViewProvider())
        // The model class itself is the registered item type, so the provider binds the model
        // directly.
        register(CarIntoMarketItemModel::class.java, NewCarItemViewProvider())
    }

    override fun addMoreItems(items: Items) {
        // Appended pages keep their own order, so where headers fall depends on how the caller
        // builds the items.
        if(!CollectionUtils.isEmpty(items)){
            if(!items.isEmpty()){
                this.items.addAll(items)
                notifyDataSetChanged()
            }
        }
    }
}
