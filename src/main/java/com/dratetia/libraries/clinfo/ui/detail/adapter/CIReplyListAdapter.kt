package com.dratetia.libraries.clinfo.ui.detail.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.model.dratetia.UserInfo
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItemModel
import com.dratetia.support.clchelunhelper.model.user.chUserInfo

/** The rows of a reply's replies: each reply with its author and the author it answers, and the footer last. */
class CIReplyListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<PostItemModel>()
    private var footerView: View? = null

    fun addFooterView(view: View) {
        footerView = view
        notifyDataSetChanged()
    }

    fun getDataCount(): Int = items.size

    fun setItems(list: List<PostItemModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<PostItemModel>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** The signed-in user's new reply, shown after the reply it answers (the first row). */
    fun addReply(model: ReplyToMeModel, user: chUserInfo) {
        val author = UserInfo().apply {
            uid = user.uid
            nick = user.nick
            avatar = user.avatar
        }
        items.add(Math.min(1, items.size), PostItemModel(model, author, null))
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size + if (footerView != null) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 1) footerView!!.also { (it.parent as? ViewGroup)?.removeView(it) } else TextView(context).apply {
            val pad = (12 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            setTextColor(Color.parseColor("#333333"))
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return
        (holder.itemView as TextView).text = (item.user?.nick ?: "") +
                (item.quoteUser?.let { " 回复 ${it.nick ?: ""}" } ?: "") + "：${item.reply.content ?: ""}"
    }
}
