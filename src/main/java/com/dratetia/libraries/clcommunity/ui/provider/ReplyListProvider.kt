/*
 * Shows one reply in a topic's reply list and sends its taps to view models shared across the host
 * activity. The three view models are taken from the FragmentActivity passed in, so each row talks
 * to the same instances the rest of the screen observes. onCreateViewHolder inflates the row, the
 * full onBindViewHolder fills content, action label, Q&A tags, admire state, author header and
 * time, and the payload overload redraws only the text content. Row taps open a reply dialog, the
 * action label opens a delete or manage sheet, and adopt and admire taps become requests on
 * ReplyViewModel.
 */
package com.dratetia.libraries.clcommunity.ui.provider

import account.sdk.user.info.util.UserInfoUtils
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.QuestionContentBinder
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyListViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.utils.ActionGuard
import com.dratetia.libraries.clcommunity.utils.ActionSheetHelper
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ForumUtils
import com.dratetia.libraries.clcommunity.utils.network.NetworkUtils
import com.dratetia.libraries.clcommunity.utils.reply.ReplyUserHeadView
import cn.branonex.drivingtest.utils.TimeFormatter
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import cn.branonex.drivingtest.widget.dialog.ActionSheetDialog
import com.dratetia.libraries.clui.dialog.AlertDialogHelper
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.TipsHelper
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity
import com.dratetia.support.clutils.utils.DensityUtils
import cn.branonex.drivingtest.utils.NumberUtils
import com.dratetia.support.clutils.utils.ViewUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier

/**
 * 帖子回复列表的item容器
 */
class ReplyListProvider(fragment: FragmentActivity) : ItemViewProvider<ReplyItem, ReplyListProvider.PostViewHolder>() {
    /**
     * Declared nullable and assigned once in init from the Courier client lookup.
     */
    var appClient: AppCourierClient?
    private val viewModel =
        ViewModelProviders.of(fragment).get(ReplyListViewModel::class.java)
    /**
     * Scoped to the activity, not the row, so the state behind every bound item lives in one
     * shared instance; ReplyListViewModel supplies the topic trigger read during bind.
     */
    private val replyViewModel = ViewModelProviders.of(fragment).get(ReplyViewModel::class.java)
    private val managerViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)

    init {
        appClient = Courier.getInstance().getClient(AppCourierClient::class.java)
    }

    inner class PostViewHolder(view: View) : BaseHolder(view) {
        @ResourceId("content")
        lateinit var content: RichTextView

        @ResourceId("action")
        lateinit var action: TextView

        val ivTagGood: ImageView = itemView.findViewById(R.id.ivTagGood)
        val ivTagPublic: ImageView = itemView.findViewById(R.id.ivTagPublic)
        val ivTagRecommend: ImageView = itemView.findViewById(R.id.ivTagRecommend)
        val head: ReplyUserHeadView = itemView.findViewById(R.id.replyUserHead)
        val tvAdopt: TextView = itemView.findViewById(R.id.tvAdopt)
        val tvAdmire: TextView = itemView.findViewById(R.id.tvAdmire)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)

        /**
         * Reads the lateinit action field, so it must already be assigned when this block runs, or
         * Kotlin throws UninitializedPropertyAccessException.
         */
        init {
            // Enlarges the action label's tap target by 10, 5, 10 and 10 dp, converted to pixels
            // for the current screen density.
            ViewUtils.expandTouchArea(
                action,
                DensityUtils.dip2px(10f),
                DensityUtils.dip2px(5f),
                DensityUtils.dip2px(10f),
                DensityUtils.dip2px(10f)
            )
        }
    }

    /**
     * Used by both bind paths; TextUtils.isEmpty is true for null as well as "", so both show the
     * unsupported-type placeholder instead of going to QuestionContentBinder.
     */
    private fun bindContent(item: ReplyItem, holder: PostViewHolder) {
        if (TextUtils.isEmpty(item.model.content)) {
            holder.content.text = "不支持的展示类型"
        } else {
            QuestionContentBinder.bindContent(holder, holder.content, item)
        }
    }

    override fun onBindViewHolder(holder: PostViewHolder, item: ReplyItem) {
        bindContent(item, holder)
        holder.itemView.setOnClickListener {
            // The callback body runs only when ActionGuard allows the action.
            ActionGuard.checkAction(it.context, object : ActionGuard.ActionCallback {
                override fun onAllowed() {
                    // A reply with type "1" only shows a deleted-reply tip and opens no dialog.
                    if (item.model.type == "1") {
                        TipsHelper.showTip(it.context, "此回复已被删除")
                        return
                    }
                    // When the blocked dialog is shown, the reply dialog is skipped.
                    if (CommunityBlockedDialog.showIfAvailable(
                            it.context,
                            (it.context as FragmentActivity).supportFragmentManager
                        )
                    ) {
                        return
                    }
                    // Opens the reply dialog for topic tid, targeting this reply's pid, with a
                    // hint built from the author's nick.
                    SendTopicDialogActivity.enterTopicDialog(
                        (it.context as FragmentActivity),
                        item.model.tid,
                        null,
                        item.model.pid,
                        "回复${item.user?.nick}"
                    )
                }
            })
        }
        // The branch value becomes the label text and each branch also sets visibility. Order
        // matters: a manager viewing their own reply sees "删除" because the uid check runs first,
        // and a deleted reply stays hidden even for managers.
        holder.action.setText(
            if (item.model.type == "1") {
                holder.action.visibility = View.GONE
                ""
            } else if (item.model.uid == UserInfoUtils.getUid(holder.itemView.context)) {
                holder.action.visibility = View.VISIBLE
                "删除"
            } else if (ForumUtils.isManager(holder.itemView.context)) {
                holder.action.visibility = View.VISIBLE
                "管理"
            } else {
                holder.action.visibility = View.GONE
                ""
            }
        )
        // One sheet serves both labels; whether it deletes or asks for a reason is decided at tap
        // time by comparing the reply's uid with NetworkUtils.getUserId.
        holder.action.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActionGuard.checkAction(v!!.context, object : ActionGuard.ActionCallback {
                    override fun onAllowed() {
                        val sheet =
                            ActionSheetHelper.createMenu(v.context, 0)
                        sheet.setOnItemClickListener(object : ActionSheetDialog.OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                // Only the item with id 1 does anything; any other item just
                                // closes the sheet below.
                                if (sheet.getItemId(position) == 1) {
                                    if (item.model.uid == NetworkUtils.getUserId(v.context)) {
                                        AlertDialogHelper.builder(v.context)
                                            .setTitle("确定删除吗？")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确定",
                                                object : DialogInterface.OnClickListener {
                                                    override fun onClick(
                                                        dialog: DialogInterface?,
                                                        which: Int
                                                    ) {
                                                        // Runs only on the positive button; the negative
                                                        // button has no listener and just closes the dialog.
                                                        managerViewModel.deletePost(item.model.tid, item.model.pid)
                                                    }
                                                }
                                            )
                                            .show()
                                    } else {
                                        val managerSheet =
                                            ActionSheetHelper.createReasonMenu(v.context)
                                        managerSheet.setOnItemClickListener(object : ActionSheetDialog.OnItemClickListener {
                                            override fun onItemClick(position: Int) {
                                                // The text of the tapped reason row is sent
                                                // unchanged as the ban reason.
                                                val reason = managerSheet.getItemText(position)

                                                managerViewModel.banPostUser(
                                                    item.model.tid,
                                                    item.model.pid,
                                                    0,
                                                    reason
                                                )
                                                managerSheet.dismiss()
                                            }
                                        })
                                        managerSheet.setHeaderTitle("请选择删除的原因")
                                        managerSheet.show()
                                    }
                                }
                                // Reached on every item tap, whatever its id, so the first sheet
                                // always closes after a selection.
                                sheet.dismiss()
                            }
                        })
                        sheet.show()
                    }
                })
            }
        })
        // 0x100 marks a Q&A forum
        if (viewModel.getTopicTrigger().value != null &&
            (viewModel.getTopicTrigger().value?.forumType?.and(0x100)) == 0x100
        ) {

            // The adopt button appears only to the topic's owner while no answer is adopted; a
            // null isGoodAnswer fails the == false test, so the button stays hidden until the
            // trigger says false.
            if (viewModel.getTopicTrigger().value?.forumUid == UserInfoUtils.getUid(
                    CommunityUtils.findActivity(
                        holder
                    )
                ) &&
                viewModel.getTopicTrigger().value?.isGoodAnswer == false
            ) {
                holder.tvAdopt.visibility = View.VISIBLE
            } else {
                holder.tvAdopt.visibility = View.GONE
            }
            // The listener is set on every bind, even when the button is hidden.
            holder.tvAdopt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    replyViewModel.requestAdopt(item.model.tid, item.model.pid)
                }
            })
            // Each tag is shown only when its flag is exactly 1; any other value hides it.
            if (item.model.good_answer == 1) {
                holder.ivTagGood.visibility = View.VISIBLE
            } else {
                holder.ivTagGood.visibility = View.GONE
            }
            if (item.model.public_answer == 1) {
                holder.ivTagPublic.visibility = View.VISIBLE
            } else {
                holder.ivTagPublic.visibility = View.GONE
            }
            if (item.model.official_answer == 1) {
                holder.ivTagRecommend.visibility = View.VISIBLE
            } else {
                holder.ivTagRecommend.visibility = View.GONE
            }

        } else {
            // Outside Q&A forums, or before the topic trigger has a value, all Q&A tags and the
            // adopt button are hidden.
            holder.ivTagGood.visibility = View.GONE
            holder.ivTagPublic.visibility = View.GONE
            holder.ivTagRecommend.visibility = View.GONE
            holder.tvAdopt.visibility = View.GONE
        }
        holder.tvAdmire.text = item.model.admires
        // Selected only when admired is exactly 1.
        holder.tvAdmire.isSelected = item.model.admired == 1
        holder.tvAdmire.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The request is chosen from the model's value at tap time: 0 sends admire, any
                // other value sends unadmire. The model is not changed here, so the new state
                // shows only after a rebind.
                if (item.model.admired == 0) {
                    replyViewModel.requestAdmire(item.model.tid, item.model.pid)
                } else {
                    replyViewModel.requestUnAdmire(item.model.tid, item.model.pid)
                }
            }
        })
        // The author header gets the user, the reply model and the auth flag together.
        holder.head.update(item.user, item.model, item.isAuth)
        // ctime arrives as a string and goes through NumberUtils.toLong before TimeFormatter
        // formats it.
        holder.tvTime.text = TimeFormatter.format(
            NumberUtils.toLong(
                item.model.ctime
            )
        )
    }

    /**
     * Each payload in the list is handled on its own, so a list holding both "nick" and "delete"
     * binds the content twice. Both known payloads only rebind the text, and any other payload is
     * ignored.
     */
    override fun onBindViewHolder(
        holder: PostViewHolder, item: ReplyItem,
        payloads: MutableList<Any>
    ) {
        payloads.forEach {
            when (it) {
                "nick" -> bindContent(item, holder)
                "delete" -> {
                    bindContent(item, holder)
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        // attachToRoot is false so the list, not the inflater, attaches the row to its parent.
        return PostViewHolder(inflater.inflate(R.layout.clcom_reply_list_item_layout, parent, false))
    }

}
