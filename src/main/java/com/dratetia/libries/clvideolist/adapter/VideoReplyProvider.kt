/*
 * Binds ReplyModel items into a list row showing a reply's user header and its tappable content
 * text. A full bind sets the header, the text, the selected state and a click handler. Partial
 * binds driven by the "del" and "nick" payloads refresh only the text or only the nickname.
 * Tapping the text opens the reply composer only if the login callback's onSuccess runs, the reply
 * is not deleted, and the community-blocked dialog does not show.
 */
package com.dratetia.libries.clvideolist.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.annotation.BindView
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.helper.ContextUtils
import com.dratetia.libries.clvideolist.helper.LoginHelper
import com.dratetia.libries.clvideolist.model.ReplyModel
import com.dratetia.libries.clvideolist.widget.ReplyUserHeadView
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity

class VideoReplyProvider : ItemViewBinder<ReplyModel, VideoReplyProvider.ReplyViewHolder>() {

    /**
     * Everything happens inside LoginHelper's onSuccess callback, so the deleted and blocked
     * checks run only after that callback fires, using the tapped view's context.
     */
    private fun openReplyDialog(model: ReplyModel, v: View) {
        LoginHelper.checkLogin(v.context, object : LoginHelper.LoginCallback {
            override fun onSuccess() {
                // type "1" marks a deleted reply
                if ("1" == model.model.type) {
                    TipsHelper.show(v.context, "此评论已被删除")
                    return
                }
                // If no activity can be resolved from the view's context, the tap does nothing.
                val activity = ContextUtils.getActivity(v.context)
                if (activity != null) {
                    // A true return means the blocked dialog was shown, so the composer is not
                    // opened.
                    if (CommunityBlockedDialog.showIfAvailable(activity, activity.supportFragmentManager)) {
                        return
                    }
                    // The composer targets topic tid and this reply's pid, with a hint that
                    // prefixes the replied user's nick.
                    SendTopicDialogActivity.enterTopicDialog(activity, model.model.tid, null, model.model.pid, "回复" + model.user?.nick)
                }
            }
        })
    }

    override fun onBindViewHolder(holder: ReplyViewHolder, item: ReplyModel) {
        holder.replyHeadView.update(item.user, item.model, item.isAuth)
        // Null or empty content falls back to a placeholder, so the row never shows blank text.
        holder.content.text = if (TextUtils.isEmpty(item.model.content)) "不支持的展示类型" else item.model.content
        // The selected state mirrors the deleted flag, so a state selector on the text view can
        // style deleted replies.
        holder.content.isSelected = "1" == item.model.type
        holder.content.setOnClickListener {
            openReplyDialog(item, it)
        }
    }

    /**
     * Payloads are matched by string equality and unknown ones are skipped; this override never
     * calls the full bind, so an empty payload list changes nothing here.
     */
    override fun onBindViewHolder(holder: ReplyViewHolder, item: ReplyModel, payloads: MutableList<Any>) {
        for (payload in payloads) {
            // Repeats the full bind's text and selected logic but leaves the click listener as it
            // was.
            if (payload == "del") {
                holder.content.text = if (TextUtils.isEmpty(item.model.content)) "不支持的展示类型" else item.model.content
                holder.content.isSelected = "1" == item.model.type
                continue
            }
            if (payload == "nick") {
                holder.replyHeadView.updateNick(item.user)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReplyViewHolder {
        return ReplyViewHolder(inflater.inflate(R.layout.cl_video_topic_reply_layout, parent, false))
    }

    /**
     * Both fields are lateinit, so reading one that was never assigned throws
     * UninitializedPropertyAccessException.
     */
    class ReplyViewHolder(itemView: View?) : BaseHolder(itemView) {

        @BindView("reply_head_view")
        lateinit var replyHeadView: ReplyUserHeadView

        @BindView("content")
        lateinit var content: RichTextView

    }

}
