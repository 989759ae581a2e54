/*
 * Binds ReplyModel items into a reply row like the single-reply provider, plus a count label that
 * opens the list of sub-replies. A full bind sets the header, the content text, the selected
 * state, the content click that leads to the reply composer, and the count label's visibility,
 * text and click that lead to ReplyListActivity. The "del" and "nick" payloads refresh only the
 * content or only the nickname. The composer opens only after the login callback's onSuccess runs,
 * then the deleted check, then the community-blocked check.
 */
package com.dratetia.libries.clvideolist.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.ui.detail.ReplyListActivity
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

class VideoReplyProvider2 : ItemViewBinder<ReplyModel, VideoReplyProvider2.ReplyViewHolder>() {

    /**
     * Runs the deleted and blocked checks only inside LoginHelper's onSuccess callback, and opens
     * nothing if no activity can be found for the view's context.
     */
    private fun openReplyDialog(model: ReplyModel, v: View) {
        LoginHelper.checkLogin(v.context, object : LoginHelper.LoginCallback {
            override fun onSuccess() {
                // type "1" marks a deleted reply
                if ("1" == model.model.type) {
                    TipsHelper.show(v.context, "此评论已被删除")
                    return
                }
                val activity = ContextUtils.getActivity(v.context)
                if (activity != null) {
                    // A true return means the blocked dialog was shown, so the composer is not
                    // opened.
                    if (CommunityBlockedDialog.showIfAvailable(activity, activity.supportFragmentManager)) {
                        return
                    }
                    SendTopicDialogActivity.enterTopicDialog(activity, model.model.tid, null, model.model.pid, "回复" + model.user?.nick)
                }
            }
        })
    }

    /**
     * Opens the list keyed by ppid and tid and builds a ReplyForumModel from the same two values;
     * unlike the composer path, this one has no login or deleted check.
     */
    private fun openReplyList(model: ReplyModel, v: View) {
        ReplyListActivity.enter(v.context, model.model.ppid, model.model.tid, ReplyForumModel(model.model.tid, ppid = model.model.ppid))
    }

    override fun onBindViewHolder(holder: ReplyViewHolder, item: ReplyModel) {
        holder.replyHeadView.update(item.user, item.model, item.isAuth)
        holder.content.text = if (TextUtils.isEmpty(item.model.content)) "不支持的展示类型" else item.model.content
        holder.content.isSelected = "1" == item.model.type
        holder.content.setOnClickListener {
            openReplyDialog(item, it)
        }
        // A num of zero or less hides the label; for example num 0 gives GONE and num 3 gives
        // VISIBLE.
        holder.count.visibility = if (item.num > 0) View.VISIBLE else View.GONE
        // The text and listener are set even when the label is hidden; with num 3 the label reads
        // 共3条回复.
        holder.count.text = java.lang.String.format("共%d条回复", item.num)
        holder.count.setOnClickListener {
            openReplyList(item, it)
        }
    }

    /**
     * Neither payload touches the count label, so a change in num shows up only after a full bind.
     */
    override fun onBindViewHolder(holder: ReplyViewHolder, item: ReplyModel, payloads: MutableList<Any>) {
        for (payload in payloads) {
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
        return ReplyViewHolder(inflater.inflate(R.layout.cl_video_topic_reply_layout_2, parent, false))
    }

    class ReplyViewHolder(itemView: View?) : BaseHolder(itemView) {

        @BindView("reply_head_view")
        lateinit var replyHeadView: ReplyUserHeadView

        @BindView("content")
        lateinit var content: RichTextView

        /**
         * Bound from the cl_video_topic_reply_layout_2 row that onCreateViewHolder inflates; the
         * other provider's holder has no such field.
         */
        @BindView("count")
        lateinit var count: TextView
    }

}
