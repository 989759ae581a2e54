/*
 * Fills a topic feed row from a TopicItem and wires its click behaviour. bindTopic is the entry
 * point. It sets the title, a top or category tag, the author line and the counters, then realigns
 * rightContainer according to which of those ended up visible. The row's click listener changes
 * the item itself: it raises pv, marks it read and posts it on EventBus. Subclasses can refine
 * this through the open hooks and the holder type.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import com.dratetia.libraries.clinfo.model.info.TopicItem
import com.dratetia.libraries.clinfo.stats.ClickStats
import com.dratetia.libraries.clinfo.ui.info.tag.TopicTagHelper
import com.dratetia.libraries.clinfo.utils.AdmireFormatter
import com.dratetia.libraries.clinfo.utils.InfoUtils
import com.dratetia.libraries.clinfo.utils.NumberUtils
import com.dratetia.support.clchelunhelper.util.KeyUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager

import org.greenrobot.eventbus.EventBus

/**
 * Base provider for rows whose holder extends LastHolder; the imgs count defaults to 3 and is
 * passed unchanged to MainTopicModelProvider.
 */
abstract class MainTopicModelWithLastProvider<V : MainTopicModelWithLastProvider.LastHolder> @JvmOverloads constructor(imgs: Int = 3) : MainTopicModelProvider<V>(imgs) {

    /**
     * Resolved on first use, which happens inside a click listener; NONE mode skips locking, so
     * this lazy is not synchronised.
     */
    private val appClient by lazy(mode = LazyThreadSafetyMode.NONE) {
        CourierManager.getInstance().getClient(AppCourierClient::class.java)
    }

    /**
     * Checked first on every row click; returning true skips everything else the listener does,
     * including stats, the pv increment and opening src_url.
     */
    open fun onInterceptClick(context: Context): Boolean {
        return false
    }

    /**
     * Checked after onInterceptClick, with the adapter position read at click time rather than at
     * bind time.
     */
    open fun onInterceptItemClick(context: Context, detail: TopicItem, position: Int): Boolean {
        return false
    }

    /**
     * Variant that hides the tag and author logo and shows ctime in the author slot, or empty text
     * when ctime is null; bindTopic does not call it.
     */
    open fun bindAuthorTime(detail: TopicItem, holder: V) {
        holder.infoTopOrTag.visibility = View.GONE
        holder.authorLogo.visibility = View.GONE
        holder.authorTv.visibility = View.VISIBLE
        holder.authorTv.text = detail.ctime ?: ""
    }

    /**
     * Runs last in bindTopic, so anything it changes overrides the default binding.
     */
    open fun onBindExtra(detail: TopicItem, holder: LastHolder, key: String?) {}

    protected fun bindTopic(detail: TopicItem, holder: V, key: String?) {
        //标题
        val title = if (TextUtils.isEmpty(detail.title)) detail.content else detail.title
        if (!TextUtils.isEmpty(title)) {
            holder.main_info_title.visibility = View.VISIBLE
            holder.main_info_title.text = title
        } else {
            holder.main_info_title.visibility = View.INVISIBLE
        }

        //标签
        if (detail.isTop == 1 || !detail.cate_tag?.name.isNullOrEmpty()) {
            holder.infoTopOrTag.visibility = View.VISIBLE
            if (detail.isTop == 1) {
                TopicTagHelper.setTopTag(holder.infoTopOrTag)
                // Clears any listener left over from a previous category binding of this recycled
                // holder.
                holder.infoTopOrTag.setOnClickListener(null)
            } else {
                TopicTagHelper.setCategoryTag(holder.infoTopOrTag, detail.cate_tag?.name ?: "")
                // The URL is captured at bind time, so later changes to cate_tag do not affect the
                // listener.
                val jumpUrl = detail.cate_tag?.jump_url
                holder.infoTopOrTag.setOnClickListener {
                    appClient.openUrl(it.context, jumpUrl, "")
                }
            }
        } else {
            holder.infoTopOrTag.visibility = View.GONE
        }

        //作者信息
        if (detail.user != null) {
            holder.authorTv.visibility = View.VISIBLE
            holder.authorTv.text = detail.user?.nick
            if (detail.user?.userIdentity?.logo != null) {
                holder.authorLogo.visibility = View.VISIBLE
                InfoUtils.loadImage(holder.authorLogo, detail.user?.userIdentity?.logo)
            } else {
                holder.authorLogo.visibility = View.GONE
            }
        } else {
            holder.authorTv.visibility = View.GONE
            holder.authorLogo.visibility = View.GONE
        }

        //调整 rightContainer 对齐方式
        val constraintSet = ConstraintSet()
        constraintSet.clone(holder.constraintLayout)
        // Depends on the tag and author steps above having already set visibility; moving this
        // block earlier would align rightContainer using stale values.
        if (holder.authorTv.visibility != View.VISIBLE && holder.infoTopOrTag.visibility != View.VISIBLE) {
            //没有作者,也没有精华
            constraintSet.clear(holder.rightContainer.id, ConstraintSet.END)
            constraintSet.connect(holder.rightContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        } else {
            constraintSet.clear(holder.rightContainer.id, ConstraintSet.START)
            constraintSet.connect(holder.rightContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        constraintSet.applyTo(holder.constraintLayout)

        //评论数、浏览量
        if (detail.show_comment == 1) {
            holder.main_info_reply_tv.visibility = View.VISIBLE
            holder.main_info_view_tv.visibility = View.VISIBLE
        } else {
            holder.main_info_reply_tv.visibility = View.GONE
            holder.main_info_view_tv.visibility = View.GONE
        }
        //是否已读
        holder.main_info_title.setTextColor(if (detail.isRead) Color.parseColor("#999999") else Color.parseColor("#444444"))

        // Parsed with 0 as the default argument, so a null or non-numeric pv still gets a label.
        val pv = NumberUtils.parseInt(detail.pv, 0)
        holder.main_info_view_tv.text = "浏览量 ${AdmireFormatter.format(pv)}"
        holder.main_info_reply_tv.text = "评论 " + AdmireFormatter.format(detail.posts)

        holder.itemView.setOnClickListener { v ->
            if (onInterceptClick(v.context)) return@setOnClickListener
            if (onInterceptItemClick(v.context, detail, holder.adapterPosition)) return@setOnClickListener
            KeyUtils.withKey(key) {
                ClickStats.onEvent(v.context, key, "结果页信息流点击")
            }
            try {
                // A null or non-numeric pv throws here and is swallowed, so the item is then
                // neither incremented nor posted; for example, pv "41" becomes "42" and is posted.
                val pageViews = Integer.parseInt(detail.pv!!) + 1
                detail.pv = pageViews.toString()
                EventBus.getDefault().post(detail)
            } catch (ignored: Throwable) {
            }
            if (!detail.isRead) {
                detail.isRead = true
                holder.main_info_title.setTextColor(Color.parseColor("#999999"))
            }
            //浏览量+1
            val pv = NumberUtils.parseInt(detail.pv, 0)
            holder.main_info_view_tv.text = "浏览量 ${AdmireFormatter.format(pv)}"

            if (detail.src_url != null) InfoUtils.openUrl(holder.itemView.context, detail.src_url!!)
            detail.clickKey?.takeIf { it.isNotEmpty() }?.let {
                ClickStats.onEvent(v.context, "714_ne  ws_click", it)
            }
        }

        onBindExtra(detail, holder, key)
    }

    /**
     * Open so that subclasses can add views beyond those of TitleHolder.
     */
    open class LastHolder(itemView: View) : MainTopicModelProvider.TitleHolder(itemView)
}
