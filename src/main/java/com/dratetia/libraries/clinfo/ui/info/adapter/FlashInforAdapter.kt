/*
 * List adapter that appends each non-empty batch of items to the end of the existing list and then
 * redraws the whole list.
 */
package com.dratetia.libraries.clinfo.ui.info.adapter

import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class FlashInforAdapter : ListAdapter() {

    override fun addMoreItems(items: Items) {
        if (!CollectionUtils.isEmpty(items)) {
            if (items.isNotEmpty()) {
                this.items.addAll(items)
                notifyDataSetChanged()
            }
        }
    }

}
