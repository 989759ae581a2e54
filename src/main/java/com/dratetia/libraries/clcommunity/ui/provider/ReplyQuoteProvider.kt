/*
 * Renders one reply in a quoted-reply list: the full bind fills the content, the action label, the
 * like count, the author header and the time, and it wires the click handlers. The two view models
 * come from the hosting activity, and the handlers only pass delete, ban and like requests to
 * them. The partial bind reacts to a "delete" payload by redrawing only the content. The holder
 * gets content and action through @ResourceId and the other views through findViewById.
 */
package com.dratetia.libraries.clcommunity.ui.provider

import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.QuestionContentBinder
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.utils.ActionGuard
import com.dratetia.libraries.clcommunity.utils.ActionSheetHelper
import com.dratetia.libraries.clcommunity.utils.ForumUtils
import com.dratetia.libraries.clcommunity.utils.reply.ReplyUserHeadView
import cn.branonex.drivingtest.utils.TimeFormatter
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.dialog.AlertDialogHelper
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libraries.clui.text.RichTextView
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity
import com.dratetia.support.clutils.utils.DensityUtils
import cn.branonex.drivingtest.utils.NumberUtils
import com.dratetia.support.clutils.utils.ViewUtils
import account.sdk.user.info.util.UserInfoUtils

/**
 * 相关回复的列表展示
 */
class ReplyQuoteProvider(fragment: FragmentActivity) :
        ItemViewProvider<ReplyItem, ReplyQuoteProvider.PostViewHolder>() {

    /**
     * Both view models are scoped to the activity, so this provider shares the same instances with
     * everything else that asks that activity's provider for these classes.
     */
    private val managerViewModel: ManagerViewModel =
            ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
    private val replyViewModel: ReplyViewModel =
            ViewModelProviders.of(fragment).get(ReplyViewModel::class.java)

    /**
     * Shared by the full and the payload bind, so a deleted reply's new content is redrawn the
     * same way as on first display.
     */
    private fun bindContent(holder: PostViewHolder, item: ReplyItem) {
        // TextUtils.isEmpty is true for both null and "", so a reply with no content shows the
        // fixed fallback text and QuestionContentBinder is skipped.
        if (TextUtils.isEmpty(item.model.content)) {
            holder.content.text = "不支持的展示类型"
        } else {
            QuestionContentBinder.bindContent(holder, holder.content, item)
        }
    }

    /**
     * Every listener is set again on each bind because holders are recycled, and an old lambda
     * would still hold the previous item.
     */
    override fun onBindViewHolder(holder: PostViewHolder, item: ReplyItem) {
        // 内容
        bindContent(holder, item)

        // 回复跳转
        holder.itemView.setOnClickListener {
            ActionGuard.runGuarded(it.context) {
                // This when has no else branch. If the reply is not type "1" and the blocked
                // dialog does get shown, the tap does nothing more.
                when {
                    item.model.type == "1" -> {
                        TipsHelper.showTip(it.context, "此回复已被删除")
                    }
                    !CommunityBlockedDialog.showIfAvailable(it.context,
                            (it.context as FragmentActivity).supportFragmentManager) -> {
                        // Both casts assume the view's context is a FragmentActivity. The last
                        // argument is the label text, built from the prefix plus the author's
                        // nick.
                        SendTopicDialogActivity.enterTopicDialog(
                                it.context as FragmentActivity,
                                item.model.tid,
                                null,
                                item.model.pid,
                                "回复" + item.user?.nick
                        )
                    }
                }
            }
        }

        // 操作文字
        when {
            // The branch order decides the label. A type "1" reply never gets an action, and the
            // author's own reply shows "删除" even when the viewer is also a manager.
            item.model.type == "1" -> {
                holder.action.visibility = View.GONE
                holder.action.text = ""
            }
            item.model.uid == UserInfoUtils.getUid(holder.itemView.context) -> {
                holder.action.visibility = View.VISIBLE
                holder.action.text = "删除"
            }
            ForumUtils.isManager(holder.itemView.context) -> {
                holder.action.visibility = View.VISIBLE
                holder.action.text = "管理"
            }
            else -> {
                holder.action.visibility = View.GONE
                holder.action.text = ""
            }
        }
        // 管理的点击
        holder.action.setOnClickListener { v ->
            ActionGuard.runGuarded(v.context) {
                // Only the item whose id is 1 does anything. Any other choice just closes the
                // menu.
                val menu = ActionSheetHelper.createMenu(v.context, 0)
                menu.setOnItemClickListener { position ->
                    if (menu.getItemId(position) == 1) {
                        // 删除
                        if (item.model.uid == UserInfoUtils.getUid(v.context)) {
                            AlertDialogHelper
                                    .builder(v.context)
                                    .setTitle("确定删除吗？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
                                        managerViewModel.deletePost(item.model.tid, item.model.pid)
                                    })
                                    .show()
                        } else {
                            // 选择删除原因
                            val reasonMenu = ActionSheetHelper.createReasonMenu(v.context)
                            // The chosen item's text is passed on as the reason string, and the
                            // sheet closes once the request is sent.
                            reasonMenu.setOnItemClickListener { position ->
                                val reason = reasonMenu.getItemText(position)
                                managerViewModel.banPostUser(item.model.tid, item.model.pid, 0, reason)
                                reasonMenu.dismiss()
                            }
                            reasonMenu.setHeaderTitle("请选择删除的原因")
                            reasonMenu.show()
                        }
                    }
                    menu.dismiss()
                }
                menu.show()
            }
        }

        // 赞
        holder.tvAdmire.text = item.model.admires
        // Only admired == 1 shows the selected state, but the click handler treats every value
        // other than 0 as already liked and sends the unlike request.
        holder.tvAdmire.isSelected = item.model.admired == 1
        holder.tvAdmire.setOnClickListener {
            if (item.model.admired == 0) {
                replyViewModel.requestAdmire(item.model.tid, item.model.pid)
            } else {
                replyViewModel.requestUnAdmire(item.model.tid, item.model.pid)
            }
        }

        // 用户信息
        holder.head.update(item.user, item.model, item.isAuth)

        // 时间
        holder.tvTime.text = TimeFormatter.format(NumberUtils.toLong(item.model.ctime))
    }

    /**
     * Only the "delete" payload is handled, and it rebinds just the content. The action label, the
     * likes and the time stay as they were, and other payloads are ignored.
     */
    override fun onBindViewHolder(holder: PostViewHolder, item: ReplyItem, payloads: MutableList<Any>) {
        for (payload in payloads) {
            when (payload) {
                "delete" -> {
                    bindContent(holder, item)
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        // attachToRoot is false because the list attaches the row itself. The parent is passed
        // only so the layout params are resolved.
        val view = inflater.inflate(R.layout.clcom_reply_list_quote_item_layout, parent, false)
        return PostViewHolder(view)
    }

    inner class PostViewHolder(view: View) : BaseHolder(view) {
        @ResourceId("content")
        lateinit var content: RichTextView

        @ResourceId("action")
        lateinit var action: TextView

        /**
         * These three views are looked up directly in the constructor, so they are ready before
         * init runs.
         */
        val head: ReplyUserHeadView = view.findViewById(R.id.replyUserHead)
        val tvAdmire: TextView = view.findViewById(R.id.tvAdmire)
        val tvTime: TextView = view.findViewById(R.id.tvTime)

        init {
            // action must already be assigned when this runs, because reading an unset lateinit
            // property throws. The dp margins are turned into pixels for the current screen
            // density.
            ViewUtils.expandTouchArea(action, DensityUtils.dip2px(10f), DensityUtils.dip2px(5f), DensityUtils.dip2px(10f), DensityUtils.dip2px(10f))
        }
    }
}
