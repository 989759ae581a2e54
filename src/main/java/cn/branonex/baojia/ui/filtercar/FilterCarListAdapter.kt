/*
 * Shows car filter results as a multitype list, with each CarFilterItem row drawn by a
 * CarFilterItemViewProvider. Later pages are appended to the items already shown.
 */
package cn.branonex.baojia.ui.filtercar

import cn.branonex.baojia.model.CarFilterItem
import cn.branonex.baojia.ui.filtercar.provider.CarFilterItemViewProvider

import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

/**
 * @description 过滤条件的车辆列表
 */
class FilterCarListAdapter : ListAdapter() {

    init {
        register(CarFilterItem::class.java, CarFilterItemViewProvider())
    }

    override fun addMoreItems(items: Items) {
        // An empty page leaves the list and its display untouched.
        if (!CollectionUtils.isEmptyItems(items) &&
                items.isNotEmpty()) {
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

}
