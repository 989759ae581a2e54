package cn.branonex.baojia.ui.subsidy.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.model.subsidy.CityModel
import cn.branonex.baojia.model.subsidy.LocationData
import com.dratetia.libraries.clui.multitype.ItemViewBinder

/**
 * The located city: a tap picks it; while locating (code "-2") a tap does nothing, and after a
 * failure (code "-1") it locates again.
 */
class LocationBinder(private val rowClick: (CityModel) -> Unit, private val relocate: () -> Unit) :
    ItemViewBinder<LocationData, LocationBinder.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = TextView(parent.context)
        val padding = (14 * parent.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: LocationData) {
        val city = item.data
        holder.text.text = "当前定位：" + (city?.cityName ?: "")
        holder.text.setOnClickListener {
            when (city?.cityCode) {
                null, "-2" -> Unit
                "-1" -> relocate()
                else -> rowClick(CityModel().also { it.cityCode = city.cityCode; it.cityName = city.cityName })
            }
        }
    }
}
