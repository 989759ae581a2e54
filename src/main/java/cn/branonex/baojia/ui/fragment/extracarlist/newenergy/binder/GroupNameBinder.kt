package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemViewBinder

/** The name over a group of series. */
class GroupNameBinder : ItemViewBinder<GroupNameBinder.GroupNameItem, GroupNameBinder.Holder>() {

    class GroupNameItem(val name: String?)

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val text = TextView(parent.context)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding / 2)
        text.textSize = 16f
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, item: GroupNameItem) {
        holder.text.text = item.name
    }
}
