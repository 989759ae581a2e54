package com.dratetia.libraries.clinfo.ui.detail.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.model.dratetia.UserInfo
import com.dratetia.libraries.clinfo.detail.model.AutoContentItem
import com.dratetia.libraries.clinfo.detail.model.FlashInfoItem
import com.dratetia.libraries.clinfo.detail.model.InfoMetaItem
import com.dratetia.libraries.clinfo.detail.model.InfoUserItem
import com.dratetia.libraries.clinfo.detail.model.RelatedItem
import com.dratetia.libraries.clinfo.model.info.RelevantTopicItem
import com.dratetia.libraries.clinfo.model.infodetail.post.CIEmptyReplyItem
import com.dratetia.libraries.clinfo.model.infodetail.post.CIPostHeader
import com.dratetia.libraries.clinfo.model.infodetail.post.OperateItem
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem2
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.utils.TemplateResolver
import com.dratetia.support.clchelunhelper.model.user.chUserInfo

/**
 * The rows of a news detail: the item (title, author or source, its page), what it recommends, then the
 * replies under a header (hot replies first, each floor with the replies quoting it), and the footer last.
 * sendViewHeight is the send bar's height, kept clear under the last row.
 */
class CIInfoDetailAdapter(private val context: Context, private val sendViewHeight: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Any>()
    private var footView: View? = null
    private var templateResolver: TemplateResolver? = null
    private var emptyAction: (() -> Unit)? = null
    private val webViews = mutableListOf<WebView>()

    fun addFootView(view: View) {
        footView = view
        notifyDataSetChanged()
    }

    /** The item's own rows; every call runs the empty action (the screen then shows the list). */
    fun setData(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
        emptyAction?.invoke()
    }

    /** Replies: the header goes over the first of them, and they replace the "no replies" row. */
    fun addData(list: List<Any>) {
        items.removeAll { it is CIEmptyReplyItem }
        if (indexOf(CIPostHeader::class.java) < 0) {
            items.add(CIPostHeader())
        }
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun insertRecommend(list: List<Any>, index: Int) {
        items.addAll(Math.min(index, items.size), list)
        notifyDataSetChanged()
    }

    /** The signed-in user's new reply, shown first under the header. */
    fun addReply(model: ReplyToMeModel, user: chUserInfo) {
        val author = UserInfo().apply {
            uid = user.uid
            nick = user.nick
            avatar = user.avatar
        }
        addData(emptyList())
        items.add(indexOf(CIPostHeader::class.java) + 1, PostItem2(model, author, ArrayList(), null))
        notifyDataSetChanged()
    }

    fun removeReply(replyId: String?, position: Int) {
        if (items.removeAll { it is PostItem2 && it.reply.pid == replyId || it is ReplyItem && it.reply.pid == replyId }) {
            notifyDataSetChanged()
        }
    }

    fun indexOf(clazz: Class<*>): Int = items.indexOfFirst { clazz.isInstance(it) }

    /** The template the item's page came from; the page is ready once it is handed over. */
    fun setTemplate(resolver: TemplateResolver, ready: () -> Unit) {
        templateResolver = resolver
        ready()
    }

    fun setEmptyAction(action: () -> Unit) {
        emptyAction = action
    }

    fun onStart() {
        webViews.forEach { it.onResume() }
    }

    fun onPause() {
        webViews.forEach { it.onPause() }
    }

    fun onFinish() {
        webViews.forEach { it.stopLoading() }
    }

    fun release() {
        webViews.forEach { it.destroy() }
        webViews.clear()
        templateResolver?.destroy()
    }

    override fun getItemCount(): Int = items.size + if (footView != null) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        position >= items.size -> TYPE_FOOT
        items[position] is FlashInfoItem || items[position] is AutoContentItem -> TYPE_WEB
        else -> TYPE_TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = when (viewType) {
            TYPE_FOOT -> footView!!.also { (it.parent as? ViewGroup)?.removeView(it) }
            TYPE_WEB -> WebView(context).also { webViews.add(it) }
            else -> TextView(context).apply {
                val pad = dp(12)
                setPadding(pad, pad, pad, pad)
                setTextColor(Color.parseColor("#333333"))
            }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= items.size) {
            holder.itemView.setPadding(0, 0, 0, sendViewHeight)
            return
        }
        val item = items[position]
        val view = holder.itemView
        if (view is WebView) {
            when (item) {
                is FlashInfoItem -> view.loadDataWithBaseURL(null, item.html, "text/html", "utf-8", null)
                is AutoContentItem -> view.loadUrl(item.url)
            }
            return
        }
        val text = view as TextView
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (item is InfoUserItem || item is InfoMetaItem) 20f else 15f)
        text.text = textOf(item)
        text.visibility = if (text.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun textOf(item: Any): String = when (item) {
        is InfoUserItem -> "${item.title}\n${item.user.nick ?: ""}  ${item.ctime ?: ""}"
        is InfoMetaItem -> "${item.title ?: ""}\n${item.srcName ?: ""}  ${item.ctime ?: ""}"
        is RelatedItem -> item.features.joinToString("\n") { it.title ?: "" }
        is RelevantTopicItem -> "相关阅读\n" + item.topics.joinToString("\n") { it.title ?: "" }
        is CIPostHeader -> "全部评论"
        is CIEmptyReplyItem -> "暂无评论，快来抢沙发吧"
        is OperateItem -> item.title
        is PostItem2 -> "${item.user?.nick ?: ""}：${item.reply.content ?: ""}"
        is ReplyItem -> "    ${item.user?.nick ?: ""}" +
                (item.quoteUser?.let { " 回复 ${it.nick ?: ""}" } ?: "") + "：${item.reply.content ?: ""}"
        else -> ""
    }

    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    companion object {
        private const val TYPE_TEXT = 0
        private const val TYPE_WEB = 1
        private const val TYPE_FOOT = 2
    }
}
