/*
 * Binds a post item: its author header and its text, which is shown as selected when the post has
 * the deleted type "1" and replaced by a fixed text when the content is empty. Tapping the text
 * runs a login check. After that it shows a tip for a deleted post, stops if the blocked dialog
 * appears, and otherwise opens the reply dialog for the post's tid and pid. The payload overload
 * redraws only the text for "del" or only the nickname for "nick", matching the notifies the
 * adapter sends.
 */
package com.dratetia.libries.clvideolist.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.helper.ContextUtils
import com.dratetia.libries.clvideolist.helper.LoginHelper
import com.dratetia.libries.clvideolist.model.PostModel
import com.dratetia.libries.clvideolist.widget.ReplyUserHeadView
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity

internal class VideoPostProvider : ItemViewProvider<PostModel, VideoPostProvider.PostViewHolder>() {

    /**
     * Both views are lateinit, so they must be assigned before the first bind or any access
     * throws.
     */
    internal class PostViewHolder(view: View?) : BaseHolder(view) {
        @ResourceId("replyUserHead")
        lateinit var replyHeadView: ReplyUserHeadView

        @ResourceId("content")
        lateinit var content: RichTextView
    }

    override fun onBindViewHolder(holder: PostViewHolder, model: PostModel) {
        holder.replyHeadView.update(model.user, model.model, model.isAuth)
        holder.content.text =
                if (TextUtils.isEmpty(model.model.content)) "不支持的展示类型" else model.model.content
        holder.content.isSelected = model.model.type == "1"

        // The listener is reset on each full bind and holds that bind's model object. Because type
        // is checked at tap time, a post marked deleted after binding still only shows the tip.
        holder.content.setOnClickListener { view ->
            LoginHelper.checkLogin(view.context, object : LoginHelper.LoginCallback {
                override fun onSuccess() {
                    if (model.model.type == "1") {
                        TipsHelper.show(view.context, "此评论已被删除")
                        return
                    }

                    // If no activity can be found from the view's context, the tap does nothing.
                    val fragmentActivity = ContextUtils.getActivity(view.context) ?: return

                    // When the blocked dialog is shown, the reply dialog is not opened.
                    if (CommunityBlockedDialog.showIfAvailable(
                                    fragmentActivity,
                                    fragmentActivity.supportFragmentManager
                            )
                    ) {
                        return
                    }

                    // The reply dialog opens against the post's tid and pid, labelled with a fixed
                    // prefix followed by the author's nickname.
                    SendTopicDialogActivity.enterTopicDialog(
                            fragmentActivity,
                            model.model.tid,
                            null,
                            model.model.pid,
                            "回复" + model.user?.nick
                    )

                }
            })
        }
    }

    /**
     * Payloads are applied in order. Any value other than "del" or "nick" is ignored, and "nick"
     * leaves the text untouched.
     */
    override fun onBindViewHolder(holder: PostViewHolder, model: PostModel, payloads: MutableList<Any>) {
        for (payload in payloads) {
            when (payload) {
                "del" -> {
                    holder.content.text =
                            if (TextUtils.isEmpty(model.model.content)) "不支持的展示类型" else model.model.content
                    holder.content.isSelected = model.model.type == "1"
                }
                "nick" -> {
                    holder.replyHeadView.updateNick(model.user)
                }
            }
        }
    }

    /**
     * The row is inflated without attaching it to the parent, since the list attaches it itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        return PostViewHolder(inflater.inflate(R.layout.cl_video_topic_post_layout, parent, false))
    }

}
