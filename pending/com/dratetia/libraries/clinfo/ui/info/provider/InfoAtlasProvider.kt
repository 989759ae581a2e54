/*
 * Binds a topic item into a list row that shows a cover image, a title, an image count and a
 * formatted post count. Binding sizes the cover from the screen width and loads the item's first
 * image URL. A click runs the onItemClicked hook, posts the item on the default EventBus, opens
 * InfoAtlasActivity with the item's tid and fires click statistics. Attaching a row to the window
 * fires exposure statistics for each report key. Companion helpers walk up a view's parent chain
 * to find the nearest PtrFrameLayout or RecyclerView.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.TopicItem
import com.dratetia.libraries.clinfo.statistics.ClickStats
import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity
import com.dratetia.libraries.clinfo.utils.AdmireFormatter
import com.dratetia.libraries.clinfo.utils.ImageDefaults
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.support.c.ImageLoader2
import com.dratetia.support.c.ImageRequest
import com.dratetia.support.clchelunhelper.report.ReportKeyUtils
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.greenrobot.eventbus.EventBus

open class InfoAtlasProvider: ItemViewProvider<TopicItem, InfoAtlasProvider.ViewHolder>(){

    /**
     * Looks up the row's views once per inflated layout, so binds only set their content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvAtlasTitle)
        val contentImage: ImageView = itemView.findViewById(R.id.ivContent)
        val countView: TextView = itemView.findViewById(R.id.tvCount)
        val commentView: TextView = itemView.findViewById(R.id.tvComment)
    }

    @SuppressLint("DefaultLocale")
    override fun onBindViewHolder(holder: ViewHolder, information: TopicItem) {
        // For example, a 1080px screen with dp2px(22) = 66 gives 320 * 1014 / 640 = 507px.
        val lp = holder.contentImage.layoutParams as RelativeLayout.LayoutParams
        // Cover spans the screen width minus margins at a 2:1 aspect ratio
        lp.height = (320f * (ScreenUtils.getScreenWidth(holder.itemView.context) - DensityUtils.dp2px(22)) / 640).toInt()
        holder.contentImage.layoutParams = lp

        // Only the first URL is used, and no load is started when imgs is null or empty.
        information.imgs?.takeIf { it.isNotEmpty() }?.let {
            ImageLoader2.displayImage(holder.itemView.context, ImageRequest.ImageRequestBuilder()
                    .url(it[0])
                    .into(holder.contentImage)
                    .dontAnimate()
                    .placeholder(ImageDefaults.PLACEHOLDER)
                    .build())
        }
        // When the title is null or empty, the content text stands in for it; if both are empty,
        // the title view is hidden.
        var title = information.title
        if (TextUtils.isEmpty(title)) {
            title = information.content
        }
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = title
        } else {
            holder.titleView.visibility = View.GONE
        }
        holder.countView.text = String.format("%d", information.imgs_count)
        // The listener is set again on every bind, so a recycled row always acts on the item it
        // currently shows.
        holder.itemView.setOnClickListener { v ->
            onItemClicked(v.context)
            EventBus.getDefault().post(information)
            InfoAtlasActivity.enterActivity(v.context, information.tid)
            // The click key is reported only when it is non-null and non-empty.
            information.clickKey?.takeIf { it.isNotEmpty() }?.let {
                ClickStats.onEvent(v.context, "714_ne  ws_click", it)
            }
            ReportKeyUtils.forEachReportKey(information.reportKeyAll) {
                ClickStats.onEvent(holder.itemView.context, "CL_medianews_click", it)
            }
        }


        holder.commentView.text = AdmireFormatter.format(information.posts)

    }

    /**
     * Does nothing by default; subclasses override it to react to a row click.
     */
    open fun onItemClicked(context: Context) {}

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Reads the item at the holder's current adapter position; the safe cast yields null for
        // any other type, so null report keys are passed on.
        val item = adapter.getItem(holder.adapterPosition)
        val info = item as? TopicItem
        ReportKeyUtils.forEachReportKey(info?.reportKeyAll) {
            ClickStats.onEvent(holder.itemView.context, "CL_medianews_exposure", it)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The parent is passed only for layout params, and the view is not attached, because
        // RecyclerView adds the row itself.
        val view = inflater.inflate(R.layout.clinfo_row_tizi_list_model, parent, false)
        return ViewHolder(view)
    }
    companion object {
        /**
         * Returns v itself when it matches; otherwise it recurses through parents and returns null
         * once a view has no parent.
         */
        protected fun findPtrFrameLayout(v: View): PtrFrameLayout? {
            if (v is PtrFrameLayout) {
                return v
            }

            val parent = v.parent
            if (parent != null) {
                return findPtrFrameLayout(parent as View)
            } else {
                return null
            }
        }

        protected fun findRecyclerView(v: View): RecyclerView? {
            if (v is RecyclerView) {
                return v
            }

            val parent = v.parent
            return if (parent != null) {
                findRecyclerView(parent as View)
            } else null
        }
    }

}
