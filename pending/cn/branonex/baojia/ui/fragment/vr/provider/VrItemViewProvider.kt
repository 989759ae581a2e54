/*
 * Binds one list row that shows a cover image, an icon, a series name and an optional price note,
 * and opens a link when the row is tapped. onCreateViewHolder inflates the row layout, and the
 * ViewHolder looks up its child views once per row. onBindViewHolder then sizes the cover, loads
 * both images, fills the texts and installs a click listener. The listener records an analytics
 * event and routes to the item's URL, with a script string passed in a Bundle. Each bind replaces
 * the listener, so a recycled row always acts on the model bound to it last.
 */
package cn.branonex.baojia.ui.fragment.vr.provider

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.Analytics
import cn.branonex.baojia.model.AspectRatio
import cn.branonex.baojia.model.VrItemModel
import cn.branonex.baojia.utils.ImageUtils
import cn.branonex.baojia.utils.LinkRouter

import com.bumptech.glide.Glide
import com.dratetia.libraries.clui.multitype.ItemViewBinder

class VrItemViewProvider : ItemViewBinder<VrItemModel, VrItemViewProvider.ViewHolder>() {

    override fun onBindViewHolder(infoHolder: ViewHolder, model: VrItemModel) {
        // Cover spans the screen width at a fixed aspect ratio
        val ratio = AspectRatio(16, 9).run {
            // The ratio is the AspectRatio's height divided by its width, done in Double so the
            // division does not truncate to zero.
            height.toDouble() / width
        }
        // The display width is used rather than the parent's width, so the cover always spans the
        // full screen.
        val width = infoHolder.bgImgView.resources.displayMetrics.widthPixels
        infoHolder.bgImgView.apply {
            layoutParams.width = width
            // toInt() truncates, so a fractional height is rounded down to whole pixels.
            layoutParams.height = (width * ratio).toInt()
            // Re-assign so the view requests a new layout
            layoutParams = layoutParams
        }

        // The placeholder stays visible until the cover loads, and also if model.vr_cover_img
        // fails to load.
        Glide.with(infoHolder.itemView.context).load(model.vr_cover_img).placeholder(R.drawable.bj_img_vr_bg).into(infoHolder.bgImgView)
        ImageUtils.loadImage(infoHolder.centerView, model.vr_icon)
        infoHolder.nameView.text = model.series_name
        // TextUtils.isEmpty is true for both null and "", so either hides the note; VISIBLE is set
        // again because a recycled row may still be GONE from an earlier item.
        if (TextUtils.isEmpty(model.price_reduction)) {
            infoHolder.introView.visibility = View.GONE
        } else {
            infoHolder.introView.visibility = View.VISIBLE
            infoHolder.introView.text = model.price_reduction
        }
        infoHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The event label joins the item type and series name with an underscore.
                Analytics.onEvent(v.context, "728_VRkcindexV1.0.1", "${model.itemTypeForSuoa}_${model.series_name}")
                val extraPacket = Bundle()
                // model.jtexts goes under the "extra_inject_js" key, and LinkRouter.open receives
                // it together with vr_url.
                extraPacket.putString("extra_inject_js", model.jtexts)
                LinkRouter.open(v.context, model.vr_url, "", extraPacket)
            }
        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_vr_normal, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val bgImgView = itemView.findViewById<ImageView>(R.id.iv_bg)

        val centerView = itemView.findViewById<ImageView>(R.id.iv_center)

        val nameView = itemView.findViewById<TextView>(R.id.tv_name)

        val introView = itemView.findViewById<TextView>(R.id.tv_intro)

        val contentLayout = itemView.findViewById<RelativeLayout>(R.id.rl_content)

    }

}
