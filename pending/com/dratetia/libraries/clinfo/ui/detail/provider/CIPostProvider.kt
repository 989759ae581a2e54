/*
 * Binds a PostItem2 reply into a head view and a rich-text body, and turns a tap on the row into a
 * reply flow. The constructor argument is used only to fetch the CITopicReplyViewModel scoped to
 * that owner, which the head view gets on each full bind. A full bind fills both views and sets
 * the click handler. A bind with payloads refreshes only the admire state or the body.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem2
import com.dratetia.libraries.clinfo.ui.detail.vm.CITopicReplyViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.CIReplyHeadView
import com.dratetia.libraries.clinfo.widget.CommunityBlockedDialog
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.support.clchelunhelper.login.LoginHelper
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier

class CIPostProvider : ItemViewProvider<PostItem2, CIPostProvider.PostViewHolder> {

    var appClient: AppCourierClient? = Courier.getInstance().getClient(AppCourierClient::class.java)

    /**
     * ViewModelProviders returns one instance per owner, so other code using the same fragment or
     * activity shares this view model.
     */
    constructor(fragment: Fragment) : super() {
        topicReplyViewModel = ViewModelProviders.of(fragment)[CITopicReplyViewModel::class.java]
    }

    constructor(fragmentActivity: FragmentActivity) : super() {
        topicReplyViewModel = ViewModelProviders.of(fragmentActivity)[CITopicReplyViewModel::class.java]
    }

    private var forumType: Int? = null
    private var forumUid: String? = null
    private var goodAnswer: Boolean? = null
    private val topicReplyViewModel: CITopicReplyViewModel
    override fun onBindViewHolder(holder: PostViewHolder, item: PostItem2) {
        holder.headViewReplyHeadView.update(item.user, item.model, topicReplyViewModel)
        // TextUtils.isEmpty also covers null, so missing content shows the fixed "unsupported
        // display type" label instead of a blank body.
        holder.content.text =
                if (TextUtils.isEmpty(item.model.content)) "不支持的展示类型"
                else item.model.content
        // Selected is true only for type "1", the same value the click handler treats as a deleted
        // comment.
        holder.content.isSelected = "1" == item.model.type
        holder.itemView.setOnClickListener {
            // Replying requires a logged-in user who is not blocked from the community
            LoginHelper.checkLogin(it.context) {
                if (item.model.type == "1") {
                    TipsHelper.show(it.context, "此评论已被删除")
                } else {
                    // Both casts require the row's context to be a FragmentActivity, or the tap
                    // throws ClassCastException. Only a false result from the blocked check opens
                    // the reply dialog.
                    if (!CommunityBlockedDialog.showIfBlocked(it.context, (it.context as FragmentActivity).supportFragmentManager)) {
                        // The post's tid and pid target the reply, and the hint reads "Reply"
                        // followed by the author's nick.
                        SendTopicDialogActivity.start(it.context as FragmentActivity,
                                item.model.tid,
                                replyTo = "回复${item.user?.nick}",
                                pid = item.model.pid,
                                type = 7)
                    }
                }
            }
        }
    }

    /**
     * Each payload string picks one part to refresh, so the other views keep their state. Unknown
     * strings are skipped, and an empty list changes nothing here.
     */
    override fun onBindViewHolder(holder: PostViewHolder, item: PostItem2, payloads: MutableList<Any>) {
        payloads.forEach {
            if (it == "admire") {
                holder.headViewReplyHeadView.updateAdmire(item.model)
            }
            // Repeats the full bind's body logic, so a deleted comment redraws without rebinding
            // the head view.
            if (it == "del") {
                holder.content.text =
                        if (TextUtils.isEmpty(item.model.content)) "不支持的展示类型"
                        else item.model.content
                holder.content.isSelected = "1" == item.model.type
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        val itemView = inflater.inflate(R.layout.clinfo_topic_post_layout, parent, false)
        return PostViewHolder(itemView)
    }

    /**
     * Only stores the three values on the provider and does not rebind any row.
     */
    fun update(forumType: Int, forumUid: String, isGoodAnswer: Boolean) {
        this.forumType = forumType
        this.forumUid = forumUid
        this.goodAnswer = isGoodAnswer
    }

    /**
     * Both fields are lateinit and carry layout id names, so reading one before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    inner class PostViewHolder(itemView: View) : BaseHolder(itemView) {
        @com.dratetia.libraries.clui.annotation.ResourceId("reply_head_view")
        lateinit var headViewReplyHeadView: CIReplyHeadView
        @com.dratetia.libraries.clui.annotation.ResourceId("content")
        lateinit var content: RichTextView
    }
}
