/*
 * Shows a single empty-state row in a list. onCreateViewHolder inflates the empty-order layout,
 * Holder looks up its PageAlertView once, and onBindViewHolder fills it with a fixed message
 * saying no new-car launch information is available.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.R

import com.dratetia.libraries.clui.multitype.ItemViewProvider
import cn.branonex.baojia.widget.PageAlertView

class NewCarEmptyProvider :
    ItemViewProvider<NewCarEmptyProvider.EmptyModel, NewCarEmptyProvider.Holder>() {

    override fun onBindViewHolder(holder: Holder, model: EmptyModel) {
        holder.alertView.showMessage("暂无新车上市信息", 5)
    }

    /**
     * This ignores the supplied inflater and builds one from the parent's context. attachToRoot is
     * false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.bj_item_order_empty,
                parent,
                false
            )
        )
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val alertView: PageAlertView = itemView.findViewById(R.id.order_alert_view)
    }

    /**
     * The model carries no data, so putting one instance in the list is what makes this row
     * appear.
     */
    class EmptyModel
}
