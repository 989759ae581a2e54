/*
 * Binds one car-model search result into a RecyclerView row: onCreateViewHolder inflates the row
 * layout, Holder keeps its child views, and onBindViewHolder fills them from a SearchResult.
 * Binding shows up to two entrance labels, sets name, price and price-reduction text, picks a
 * network or default image, and rebuilds the tag strip from newTags. Tapping a label or the row
 * logs an analytics event, then opens a link or the car detail screen. Holders are recycled, so
 * each bind sets the visibility of the labels and the tag strip again.
 */
package cn.branonex.baojia.ui.adapter.provider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.Analytics
import cn.branonex.baojia.model.ReferInfo
import cn.branonex.baojia.model.SearchCarTypeModel.SearchResult
import cn.branonex.baojia.ui.CarInfoMainActivity
import cn.branonex.baojia.utils.ImageUtils
import cn.branonex.baojia.utils.LinkRouter
import cn.branonex.baojia.utils.contextOf
import cn.branonex.baojia.utils.forEachEntrance
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView

class SearchCarTypeResultProvider :
    ItemViewBinder<SearchResult, SearchCarTypeResultProvider.Holder>() {
    /**
     * Each child view is looked up once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImage: SimpleDraweeView = itemView.findViewById(R.id.car_image)
        val carName: TextView = itemView.findViewById(R.id.car_name)
        val carPrice: TextView = itemView.findViewById(R.id.car_price)
        val tvTop: TextView = itemView.findViewById(R.id.tvTop)
        val tvBottom: TextView = itemView.findViewById(R.id.tvBottom)
        val tvLowPrice: TextView = itemView.findViewById(R.id.tvLowPrice)
        val llTags: LinearLayout = itemView.findViewById(R.id.ll_tag)

    }

    override fun onBindViewHolder(holder: Holder, model: SearchResult) {
        // A recycled holder may still show labels from an earlier row, so both start hidden; only
        // entrances at index 0 or 1 show them again, and later entries are ignored. A null entry
        // is skipped, so a null at index 0 leaves the top label hidden while index 1 can still
        // show the bottom one.
        holder.tvBottom.visibility = View.GONE
        holder.tvTop.visibility = View.GONE
        // The first entrance goes to the top label, the second to the bottom label
        model.EntranceList.forEachEntrance { entrances ->
            entrances.forEachIndexed { index, entrance ->
                if (entrance == null) return@forEachIndexed
                if (index == 0) {
                    holder.tvTop.visibility = View.VISIBLE
                    holder.tvTop.text = entrance.title

                    // The listener captures this bind's entrance; it logs the title, then opens
                    // entrance.link with jtexts passed in the bundle under "extra_inject_js".
                    holder.tvTop.setOnClickListener {
                        Analytics.onEvent(
                            holder.contextOf,
                            "640_bojia_so",
                            entrance.title
                        )
                        val bundle = Bundle()
                        bundle.putString("extra_inject_js", entrance.jtexts)
                        LinkRouter.openLink(holder.contextOf, entrance.link, "", bundle)
                    }
                }
                if (index == 1) {
                    holder.tvBottom.visibility = View.VISIBLE
                    holder.tvBottom.text = entrance.title
                    holder.tvBottom.setOnClickListener {
                        Analytics.onEvent(
                            holder.contextOf,
                            "640_bojia_so",
                            entrance.title
                        )
                        val bundle = Bundle()
                        bundle.putString("extra_inject_js", entrance.jtexts)
                        LinkRouter.openLink(holder.contextOf, entrance.link, "", bundle)
                    }
                }
            }
        }
        holder.carName.text = model.AliasName
        holder.carPrice.text = model.market_attribute.official_refer_price
        // adapterPosition is read inside the listener, so the position sent to the detail screen
        // is the one at tap time, not at bind time.
        holder.itemView.setOnClickListener {
            Analytics.onEvent(holder.contextOf, "640_bojia_so", "搜索结果车辆点击")
            val refer = ReferInfo()
            refer.brand = model.BrandName
            CarInfoMainActivity.enter(
                holder.contextOf,
                model.AliasName,
                model.SerialID,
                holder.adapterPosition.toString(),
                "homeBrandList",
                refer,
                "8"
            )
        }
        holder.tvLowPrice.text = model.price_reduction
        // A null, empty or whitespace-only Picture shows the bundled default icon, which also
        // replaces any image left from a recycled row.
        if (!model.Picture.isNullOrBlank()) {
            holder.carImage.setImageURI(model.Picture)
        } else {
            holder.carImage.setImageResource(R.drawable.bj_default_car_icon)
        }
        // takeIf turns an empty list into null, so both null and empty newTags reach the run
        // branch and hide the strip. Otherwise old tag views are removed before one view per URL
        // is added, so rebinding never stacks duplicates.
        model.newTags.takeIf { !it.isNullOrEmpty() }?.let {
            holder.llTags.visibility = View.VISIBLE
            holder.llTags.removeAllViews()
            it.forEach { tagUrl ->
                val context = holder.itemView.context
                val tagView = SimpleDraweeView(context)
                tagView.setImageURI(tagUrl)
                // If either dimension is zero, sizing is skipped, which also avoids dividing by
                // zero, and the view gets the container's default layout params in addView.
                val templateImageParams = ImageUtils.getAspectRatio(tagUrl)
                // Scale the tag to a height of 18dp, keeping the image's aspect ratio
                if (templateImageParams.width != 0 && templateImageParams.height != 0) {
                    // Integer math, multiplying first: a 120x40 image with 18dp = 54px gives 120 *
                    // 54 / 40 = 162px wide.
                    val width =
                        (templateImageParams.width * DensityUtils.dpToPx(18f) / templateImageParams.height)
                    val timesHeight = DensityUtils.dpToPx(18f)
                    val layoutParams: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(width, timesHeight)
                    // The 10dp left margin applies to every tag, including the first.
                    layoutParams.setMargins(DensityUtils.dpToPx(10f), 0, 0, 0)
                    tagView.layoutParams = layoutParams
                }
                holder.llTags.addView(tagView)
            }
        } ?: run {
            holder.llTags.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.bj_item_search_car_type, parent, false)
        )
    }
}
