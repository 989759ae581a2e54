/*
 * Binds reply items into a quoted-reply list row: it inflates the row, fills header, content,
 * action label, time and like count, and wires the row, action and like clicks. Row clicks check
 * sign-in, deleted state and blocking before opening the reply composer. Action clicks open a
 * manage dialog that leads to a confirm or reason dialog, and both end in
 * managerViewModel.banUser. The like button changes the model in place and calls the reply view
 * model. Both view models come from the host activity, so other users of that activity share these
 * instances.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItemModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseReplyViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIReplyListViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.CIReplyListHeadView
import com.dratetia.libraries.clinfo.utils.AdminChecker
import com.dratetia.libraries.clinfo.utils.AdmireFormatter
import com.dratetia.libraries.clinfo.utils.DialogHelper
import com.dratetia.libraries.clinfo.utils.TimeFormatter2
import com.dratetia.libraries.clinfo.widget.CommunityBlockedDialog
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.dialog.AlertDialogFactory
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.clchelunhelper.auth.AuthInterceptor
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.TouchAreaUtils
import account.sdk.user.info.util.UserInfoUtils

class CIReplyQuoteProvider(fragment: FragmentActivity) :
    ItemViewBinder<PostItemModel, CIReplyQuoteProvider.PostViewHolder>() {

    /**
     * Scoped to the activity passed in, not to any row, so every bound row shares one instance.
     */
    private val replyListViewModel =
        ViewModelProviders.of(fragment).get(CIReplyListViewModel::class.java)

    private val managerViewModel =
        ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)

    /**
     * Updates the model and views at once, without waiting for the request result; nothing shown
     * here rolls the change back if the request fails.
     */
    private fun toggleAdmire(
        holder: PostViewHolder,
        model: ReplyToMeModel,
        replyViewModel: CIBaseReplyViewModel
    ) {
        // The request is chosen from the state before the flip, so it always matches what the user
        // tapped.
        if (model.admired == 0) {
            // 点赞
            replyViewModel.admire(model.tid, model.pid)
        } else {
            // 取消点赞
            replyViewModel.cancelAdmire(model.tid, model.pid)
        }
        // 改变点赞数据
        model.admired = 1 - model.admired
        // A missing or non-numeric count is taken as 0. Liking adds one; unliking takes one off
        // but leaves 0 at 0.
        val count = model.admires?.toIntOrNull() ?: 0
        // Example: admired 0 and "5" becomes admired 1 and "6"; admired 1 and "0" becomes admired
        // 0 and stays "0".
        model.admires = (count + if (model.admired == 1) 1 else if (count == 0) 0 else -1).toString()
        holder.admire.text = AdmireFormatter.format(model.admires)
        holder.admire.isSelected = model.admired == 1
    }

    override fun onBindViewHolder(holder: PostViewHolder, item: PostItemModel) {
        holder.headView.update(item.user, item.model, replyListViewModel)
        // Empty content shows fixed placeholder text instead of going to the renderer.
        if (TextUtils.isEmpty(item.model.content)) {
            holder.content.text = "不支持的展示类型"
        } else {
            ReplyContentRenderer.render(holder, holder.content, item)
        }

        // Listeners are set again on every bind, so a recycled row acts on its current item; the
        // context is cast to FragmentActivity, so the row must be hosted in one.
        holder.itemView.setOnClickListener { view ->
            AuthInterceptor.check(view.context) {
                // Type "1" marks a deleted reply, which cannot be replied to.
                if (item.model.type == "1") {
                    TipsHelper.showTips(view.context, "此回复已被删除")
                    return@check
                }
                // A blocked user stops here.
                if (CommunityBlockedDialog.showIfBlocked(view.context, (view.context as FragmentActivity).supportFragmentManager)) {
                    return@check
                }
                //回复回复
                SendTopicDialogActivity.start(
                    view.context as FragmentActivity,
                    item.model.tid,
                    pid = item.model.pid,
                    replyToUserName = "回复" + item.user?.nick,
                    source = 7
                )
            }
        }
        // Cases are checked in order, so the author's own reply shows the delete label even when
        // the viewer is also an admin.
        holder.action.text = when {
            item.model.type == "1" -> {
                holder.action.visibility = View.GONE
                ""
            }
            item.model.uid == UserInfoUtils.getUid(holder.itemView.context) -> {
                holder.action.visibility = View.VISIBLE
                "删除"
            }
            AdminChecker.isAdmin(holder.itemView.context) -> {
                holder.action.visibility = View.VISIBLE
                "管理"
            }
            else -> {
                holder.action.visibility = View.GONE
                ""
            }
        }
        // The listener is attached even when the action view is hidden.
        holder.action.setOnClickListener {view ->
            AuthInterceptor.check(view.context) {
                val dialog = DialogHelper
                    .createManageDialog(view.context, 0)
                dialog.setOnItemClickListener { position ->
                    val cur = dialog.getItemId(position)
                    // Only item id 1 acts; any other choice just closes the dialog below.
                    if (cur == 1) {
                        val uid = item.model.uid
                        // Deleting one's own reply asks only for confirmation and passes a null
                        // reason; a reply by someone else needs a reason picked from a list.
                        if (uid == UserInfoUtils.getUid(view.context)) {
                            AlertDialogFactory
                                .create(view.context)
                                .setTitle("确定删除吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", { _, _ ->
                                    managerViewModel.banUser(item.model.tid, item.model.pid, 0, null)
                                }).show()
                        } else {
                            val reasonDialog = DialogHelper
                                .createReasonDialog(view.context)
                            reasonDialog.setOnItemClickListener { reasonPosition ->
                                val reason = reasonDialog.getItemText(reasonPosition)
                                managerViewModel.banUser(item.model.tid, item.model.pid, 0, reason)
                                reasonDialog.dismiss()
                            }
                            reasonDialog.setMenuTitle("请选择删除的原因")
                            reasonDialog.show()
                        }
                    }
                    // Runs after any choice, closing the manage dialog whether or not a second
                    // dialog opened.
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
        // Like state is read from the model on each bind, so a recycled row never keeps another
        // item's state.
        holder.admire.text = AdmireFormatter.format(item.model.admires)
        holder.admire.isSelected = item.model.admired == 1
        holder.ctime.text =
            TimeFormatter2.format(item.model.ctime.toLongOrNull() ?: 0L)
        holder.admire.setOnClickListener {
            AuthInterceptor.check(holder.admire.context) {
                toggleAdmire(holder, item.model, replyListViewModel)
            }
        }
    }

    /**
     * Partial rebind: only the "admire" payload is handled, refreshing just the like views; other
     * payloads are skipped, and this override updates nothing when the list is empty.
     */
    override fun onBindViewHolder(
        holder: PostViewHolder,
        item: PostItemModel,
        payloads: MutableList<Any>
    ) {
        payloads.forEach {
            if (it == "admire") {
                holder.admire.text = AdmireFormatter.format(item.model.admires)
                holder.admire.isSelected = item.model.admired == 1
            }
        }
    }

    /**
     * Passing the parent with attachToRoot false gives the row the parent's layout params without
     * adding it to the parent.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        return PostViewHolder(
            inflater.inflate(
                R.layout.clinfo_reply_list_quote_item_layout,
                parent,
                false
            )
        )
    }

    /**
     * An inner class, so each holder keeps a reference to its provider.
     */
    inner class PostViewHolder(view: View) : BaseHolder(view) {
        @ResourceName("reply_head_view")
        lateinit var headView: CIReplyListHeadView

        @ResourceName("content")
        lateinit var content: RichTextView

        @ResourceName("action")
        lateinit var action: TextView

        @ResourceName("c_ctime")
        lateinit var ctime: TextView

        @ResourceName("c_admire")
        lateinit var admire: TextView

        init {
            // The init block runs after BaseHolder's constructor, so action must already be set by
            // then; the action's touch area grows by 10, 5, 10 and 10 dp, in the order passed.
            TouchAreaUtils.expand(action, DensityUtils.dip2px(10f), DensityUtils.dip2px(5f), DensityUtils.dip2px(10f), DensityUtils.dip2px(10f))
        }
    }
}
