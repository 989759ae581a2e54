/*
 * Shows EvFilterItem results through a single provider and grows the list page by page through
 * addMoreItems.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvFilterItemViewProvider

import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class EvFilterResultListAdapter:ListAdapter(){
    init {
        register(EvFilterItemViewProvider.EvFilterItem::class.java, EvFilterItemViewProvider())
    }

    override fun addMoreItems(items: Items) {
        // An empty page is ignored. Otherwise its items go after the existing ones and the whole
        // list is refreshed.
        if(!CollectionUtils.isEmpty(items)){
            if(!items.isEmpty()){
                this.items.addAll(items)
                notifyDataSetChanged()
            }
        }
    }
}
