package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.ui.widget.BjRangeSelectWidget
import com.dratetia.libraries.clui.multitype.ItemViewBinder

/** The price range of the new-energy filter; a finished drag hands on the range, e.g. "10-30". */
class ConditionHeaderBinder(private val onRange: (String) -> Unit) :
        ItemViewBinder<ConditionHeaderBinder.ConditionHeaderItem, ConditionHeaderBinder.Holder>() {

    class ConditionHeaderItem

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val range: TextView = view.findViewById(R.id.tv_range)
        val widget: BjRangeSelectWidget = view.findViewById(R.id.range_widget)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.bj_item_ev_condition_header, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: ConditionHeaderItem) {
        holder.widget.setOnRangeListener(object : BjRangeSelectWidget.OnRangeListener {
            override fun onStart() {
            }

            override fun onResult(low: Float, big: Float) {
                holder.range.text = text(low, big)
            }

            override fun onRange(low: Float, big: Float) {
                onRange("${low.toInt()}-${big.toInt()}")
            }
        })
    }

    private fun text(low: Float, big: Float): String {
        return if (big >= 100) "${low.toInt()}万以上" else "${low.toInt()}-${big.toInt()}万"
    }
}
