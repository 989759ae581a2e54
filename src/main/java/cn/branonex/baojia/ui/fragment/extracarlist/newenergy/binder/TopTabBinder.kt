package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.model.LinkItem
import cn.branonex.baojia.utils.LinkRouter
import com.dratetia.libraries.clui.multitype.ItemViewBinder

/** The links across the top of the new-energy page, each opening its page. */
class TopTabBinder : ItemViewBinder<TopTabBinder.TopTabAdapterItem, TopTabBinder.Holder>() {

    class TopTabAdapterItem(val tabs: List<LinkItem>)

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val row = LinearLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (48 * parent.resources.displayMetrics.density).toInt())
        return Holder(row)
    }

    override fun onBindViewHolder(holder: Holder, item: TopTabAdapterItem) {
        holder.row.removeAllViews()
        for (tab in item.tabs) {
            val text = TextView(holder.row.context)
            text.gravity = Gravity.CENTER
            text.text = tab.name
            text.setOnClickListener { LinkRouter.open(it.context, tab.url, tab.name) }
            holder.row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
    }
}
