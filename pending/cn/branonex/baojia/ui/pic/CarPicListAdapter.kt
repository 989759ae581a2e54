/*
 * Backs a grid list that mixes car info rows with picture cells. The init block maps each model
 * class to its view provider and hands the load-more click callback to the picture provider.
 * addMoreItems appends later pages to the existing items. applySpanSizeLookup must be called with
 * the grid's GridLayoutManager, so that picture cells take 1 span and every other row takes 3.
 */
package cn.branonex.baojia.ui.pic

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.branonex.baojia.model.CarInfoModel
import cn.branonex.baojia.ui.pic.provider.CarInfoViewProvider
import cn.branonex.baojia.ui.pic.provider.PicModel2
import cn.branonex.baojia.ui.pic.provider.PicViewProvider

import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class CarPicListAdapter(val loadMoreOnclick: (view: View) -> Unit) : ListAdapter() {
    init {
        register(CarInfoModel::class.java, CarInfoViewProvider())
        register(PicModel2::class.java, PicViewProvider(loadMoreOnclick))
    }

    override fun addMoreItems(items: Items) {
        // A null or empty batch is skipped, which avoids a pointless refresh; otherwise
        // notifyDataSetChanged redraws every row, not just the appended range.
        if (!CollectionUtils.isEmpty(items) && items.isNotEmpty()) {
            getItems().addAll(items)
            notifyDataSetChanged()
        }
    }

    fun applySpanSizeLookup(layoutManager: GridLayoutManager) {
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                // When the list is empty or i is past its end, the lookup falls through to 3
                // instead of throwing.
                if (!items.isNullOrEmpty() && items.size > i) {
                    val item = items[i]
                    return when (item) {
                        is CarInfoModel -> {
                            3
                        }
                        is PicModel2 -> {
                            1
                        }
                        else -> {
                            // Any model type other than the two registered ones also takes 3
                            // spans.
                            3
                        }
                    }
                }
                return 3
            }
        }
    }
}
