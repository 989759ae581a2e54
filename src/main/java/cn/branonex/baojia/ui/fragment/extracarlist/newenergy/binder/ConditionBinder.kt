package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.ConditionItem
import cn.branonex.baojia.model.FilterCondition
import com.dratetia.libraries.clui.multitype.ItemViewBinder

/** A condition of the new-energy filter: its name and its options, each checked or unchecked by a tap. */
class ConditionBinder(private val onSelect: (ConditionItem) -> Unit) :
        ItemViewBinder<FilterCondition, ConditionBinder.Holder>() {

    class Holder(val box: LinearLayout) : RecyclerView.ViewHolder(box)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val box = LinearLayout(parent.context)
        box.orientation = LinearLayout.VERTICAL
        box.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(box)
    }

    override fun onBindViewHolder(holder: Holder, item: FilterCondition) {
        val context = holder.box.context
        val density = context.resources.displayMetrics.density
        holder.box.removeAllViews()
        val title = TextView(context)
        title.text = item.condition_info?.condition_name
        title.setPadding((12 * density).toInt(), (8 * density).toInt(), 0, 0)
        holder.box.addView(title)
        val row = LinearLayout(context)
        row.setPadding((8 * density).toInt(), (4 * density).toInt(), (8 * density).toInt(), (4 * density).toInt())
        for (option in item.condition_list ?: emptyList<ConditionItem>()) {
            val text = TextView(context)
            text.text = option.name
            text.gravity = Gravity.CENTER
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            text.setTextColor(ContextCompat.getColorStateList(context, R.color.bj_tag_text))
            text.isSelected = option.isChecked
            text.setOnClickListener {
                option.isChecked = !option.isChecked
                it.isSelected = option.isChecked
                onSelect(option)
            }
            row.addView(text, LinearLayout.LayoutParams(0, (32 * density).toInt(), 1f))
        }
        holder.box.addView(row)
    }
}
