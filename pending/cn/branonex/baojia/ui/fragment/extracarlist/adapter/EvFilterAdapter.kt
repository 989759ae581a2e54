/*
 * Lets a side bar index and a sticky header find title rows by scanning the adapter's items for
 * EvNormalTitleItem entries and returning their positions.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.carIntro.widget.stick.StickyHeaderAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvNormalTitleViewProvider

import com.dratetia.libraries.clui.sidebar.SideBarIndexer

class EvFilterAdapter : SimpleMultiAdapter(), StickyHeaderAdapter<RecyclerView.ViewHolder>,
    SideBarIndexer {
    /**
     * Returns the first EvNormalTitleItem position, or 0 rather than -1 when there is none.
     */
    override fun getFirstSelection(): Int {
        for ((index, item) in items.withIndex()) {
            if (item is EvNormalTitleViewProvider.EvNormalTitleItem) {
                return index
            }
        }
        return 0
    }

    override fun getSecondSelection(): Int {
        return indexOf(EvNormalTitleViewProvider.EvNormalTitleItem::class.java)
    }

    // Position of the first title whose first letter matches the side bar letter, or -1
    override fun getToSelectionPosition(c: Char): Int {
        for ((index, item) in items.withIndex()) {
            if (item is EvNormalTitleViewProvider.EvNormalTitleItem) {
                // Only the first character is compared, as text. A null first letter becomes the
                // text "null", which never equals one character. Example: titles at 1 ("A") and 2
                // ("B") with c = 'B' return 2.
                if (item.getFirstLetter()?.first().toString() == c.toString()) {
                    return index
                }
            }
        }
        return -1
    }
}
