/*
 * Shows a Car as a list row with its name, its dealer price, an optional picture and an optional
 * indicator image, and passes the Car to the constructor's callback when the row is tapped.
 * onCreateViewHolder inflates the layout and ViewHolder looks its views up once. onBindViewHolder
 * then fills those views each time a row is bound.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.MSize
import cn.branonex.baojia.model.subsidy.Car
import cn.branonex.baojia.utils.ImageUtils
import cn.branonex.baojia.utils.ImgSizeUtil
import cn.branonex.baojia.utils.inflate
import com.bumptech.glide.load.DecodeFormat
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.support.imageloader.ImageLoader2
import com.dratetia.support.imageloader.ImageRequest

class CarSeriesRowItemViewProvider(
    private val clickListener: (Car) -> Unit
) : ItemViewBinder<Car, CarSeriesRowItemViewProvider.ViewHolder>() {

    /**
     * Finds every child view once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val row = itemView.findViewById<View>(R.id.row)
        val header = itemView.findViewById<TextView>(R.id.header)
        val img = itemView.findViewById<ImageView>(R.id.car_img)
        val name = itemView.findViewById<TextView>(R.id.car_name)
        val price = itemView.findViewById<TextView>(R.id.car_price)
        val indicator = itemView.findViewById<ImageView>(R.id.imageview_indicator)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.bj_row_cartype_new))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Car) {
        holder.name.text = item.aliasName
        // The size is given in SP units, so it scales with the user's font setting.
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

        holder.price.text = item.dealerPrice
        // The price is made visible on every bind, whatever state the view was in before.
        holder.price.visibility = View.VISIBLE
        holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

        // 设置图片
        item.picture?.let { url ->
            val formatUrl = if (url.contains("{0}")) url.replace("{0}", "3") else url
            // A "{0}" in the URL is replaced by "3", so ".../{0}/a.jpg" loads as ".../3/a.jpg",
            // and URLs without it are used as they are. The image is decoded as ARGB_8888, and a
            // null picture skips the load.
            ImageLoader2.load(
                holder.img.context,
                ImageRequest.ImageRequestBuilder()
                    .url(formatUrl)
                    .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                    .into(holder.img)
                    .build()
            )
        }

        // 设置tag url
        holder.indicator.visibility = View.GONE
        // The indicator was hidden just above, so a recycled row shows no tag left over from an
        // earlier item unless this item sets one.
        item.tagUrl?.let { url ->
            var tagUrl: String = url
            // A null tagUrl skips this block, so the indicator stays hidden. An
            // empty tagUrl hides it.
            if (!TextUtils.isEmpty(tagUrl)) {
                // The check is case-sensitive. "x.png" is used as it is, while "x.PNG" or "x.webp"
                // goes through appendWidthUrl with a 100x100 MSize.
                if (!tagUrl.endsWith(".png")) {
                    MSize(100, 100).run {
                        tagUrl = ImgSizeUtil.appendWidthUrl(this, tagUrl, 0)
                    }
                }
                holder.indicator.visibility = View.VISIBLE
                ImageUtils.displayImage(holder.indicator, tagUrl)
            } else {
                holder.indicator.visibility = View.GONE
            }
        }

        // The listener is replaced on each bind, so a tap always reports the item bound last.
        holder.itemView.setOnClickListener {
            clickListener.invoke(item)
        }
    }
}
