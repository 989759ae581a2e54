package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemViewBinder

/**
 * How many car styles meet the conditions, as the button to see them; with none (or no number) it
 * says so and takes no tap.
 */
class ResultNumBinder(private val resultClick: (View) -> Unit) :
        ItemViewBinder<ResultNumBinder.ResultNumItem, ResultNumBinder.Holder>() {

    class ResultNumItem(val resultNum: String?)

    class Holder(val button: TextView) : RecyclerView.ViewHolder(button)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val button = TextView(parent.context)
        val density = parent.resources.displayMetrics.density
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (44 * density).toInt())
        params.setMargins((12 * density).toInt(), (8 * density).toInt(), (12 * density).toInt(), (8 * density).toInt())
        button.layoutParams = params
        button.gravity = Gravity.CENTER
        button.setTextColor(0xFFFFFFFF.toInt())
        return Holder(button)
    }

    override fun onBindViewHolder(holder: Holder, item: ResultNumItem) {
        val num = item.resultNum?.toIntOrNull() ?: 0
        if (num > 0) {
            holder.button.text = "查看${num}款车型"
            holder.button.setBackgroundResource(R.color.bj_red)
            holder.button.setOnClickListener(resultClick)
        } else {
            holder.button.text = "暂无符合条件车款"
            holder.button.setBackgroundResource(R.color.bj_divider)
            holder.button.setOnClickListener(null)
            holder.button.isClickable = false
        }
    }
}
