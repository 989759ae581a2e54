package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.model.subsidy.CityModel
import cn.branonex.baojia.model.subsidy.JsonHotCityData
import com.dratetia.libraries.clui.multitype.ItemViewBinder

/** The hot cities in a grid of four; a tap picks one. */
class HotCityBinder(private val rowClick: (CityModel) -> Unit) : ItemViewBinder<JsonHotCityData, HotCityBinder.Holder>() {

    class Holder(view: LinearLayout, val grid: GridLayout) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val padding = (14 * parent.resources.displayMetrics.density).toInt()
        val view = LinearLayout(parent.context)
        view.orientation = LinearLayout.VERTICAL
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = TextView(parent.context)
        title.text = "热门城市"
        title.setPadding(padding, padding, padding, 0)
        view.addView(title)
        val grid = GridLayout(parent.context)
        grid.columnCount = 4
        grid.setPadding(padding / 2, 0, padding / 2, 0)
        view.addView(grid)
        return Holder(view, grid)
    }

    override fun onBindViewHolder(holder: Holder, item: JsonHotCityData) {
        holder.grid.removeAllViews()
        val padding = (10 * holder.itemView.resources.displayMetrics.density).toInt()
        item.list?.forEach { city ->
            val text = TextView(holder.itemView.context)
            text.text = city.cityName
            text.setPadding(padding, padding, padding, padding)
            text.setOnClickListener { rowClick(city) }
            holder.grid.addView(text)
        }
    }
}
