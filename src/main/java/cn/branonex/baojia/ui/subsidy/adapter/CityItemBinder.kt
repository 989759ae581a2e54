package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.model.subsidy.CityModel
import com.dratetia.libraries.clui.multitype.ItemViewBinder

/** A city row; a tap picks it. */
class CityItemBinder(private val rowClick: (CityModel) -> Unit) : ItemViewBinder<CityModel, CityItemBinder.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = TextView(parent.context)
        val padding = (14 * parent.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: CityModel) {
        holder.text.text = item.cityName
        holder.text.setOnClickListener { rowClick(item) }
    }
}
