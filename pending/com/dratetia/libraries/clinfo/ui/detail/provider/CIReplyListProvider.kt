/*
 * Binds each reply row in a reply list: the head view, the rich-text content, the time, a like
 * button and an action label. Both view models are taken from the host activity, so all rows share
 * them. The reply view model gets like and unlike requests and the manager view model gets delete
 * requests. Taps on the row, the action label and the like button each go through LoginChecker
 * first. A like updates the row from local state at once, and the payload overload redraws only
 * the like button.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.content.DialogInterface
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
import com.dratetia.libraries.clinfo.ui.detail.widget.CIReplyHeadView
import com.dratetia.libraries.clinfo.utils.AdminChecker
import com.dratetia.libraries.clinfo.utils.AdmireFormatter
import com.dratetia.libraries.clinfo.utils.DialogHelper
import com.dratetia.libraries.clinfo.utils.ReasonDialogs
import com.dratetia.libraries.clinfo.utils.TimeFormatter2
import com.dratetia.libraries.clinfo.widget.CommunityBlockedDialog
import com.dratetia.libraries.clui.annotation.ResourceId
import com.dratetia.libraries.clui.dialog.AlertDialogFactory
import com.dratetia.libraries.clui.dialog.ListDialog
import com.dratetia.libraries.clui.multitype.BaseItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.clchelunhelper.login.LoginChecker
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ViewUtils
import account.sdk.user.info.util.UserInfoUtils

/**
 * One provider instance serves every row of this type. Because the activity scopes the view
 * models, any other code that asks the same activity for these view model classes gets the same
 * instances.
 */
class CIReplyListProvider(fragment: FragmentActivity) :
    BaseItemProvider<PostItemModel, CIReplyListProvider.PostViewHolder>() {


    private val viewModel: CIReplyListViewModel =
        ViewModelProviders.of(fragment).get(CIReplyListViewModel::class.java)

    private val managerViewModel: CIBaseManagerViewModel =
        ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)


    override fun onBindViewHolder(holder: PostViewHolder, item: PostItemModel) {
        holder.headViewReplyHeadView.update(item.user, item.model, viewModel)
        val content = item.model.content
        // TextUtils.isEmpty is also true for null, so missing content and empty content both show
        // the fixed placeholder notice instead of the renderer output.
        if (TextUtils.isEmpty(content)) {
            holder.content.text = "不支持的展示类型"
        } else {
            ReplyContentRenderer.bindContent(holder, holder.content, item)
        }
        // A tap opens the reply composer aimed at this reply's tid and pid. A reply of type "1"
        // only shows a notice, and the composer is not opened when
        // CommunityBlockedDialog.showIfBlocked returns true. The view's context is cast to
        // FragmentActivity, so the row must live in one or the cast throws.
        holder.itemView.setOnClickListener { v ->
            LoginChecker.checkLogin(v.context) {
                if (item.model.type == "1") {
                    TipsHelper.show(v.context, "此回复已被删除")
                } else if (!CommunityBlockedDialog.showIfBlocked(
                        v.context,
                        (v.context as FragmentActivity).supportFragmentManager
                    )
                ) {
                    SendTopicDialogActivity.start(
                        (v.context as FragmentActivity),
                        item.model.tid,
                        pid = item.model.pid,
                        at = "回复${item.user?.nick}",
                        type = 7
                    )
                }
            }
        }
        // The if chain picks the label and sets visibility as a side effect, and its order decides
        // ties. A deleted reply stays hidden even for its author, and the author sees the delete
        // label even when also an admin.
        holder.action.text =
            if (item.model.type == "1") {
                //回复已经被删除
                holder.action.visibility = View.GONE
                ""
            } else if (item.model.uid == UserInfoUtils.getUid(holder.itemView.context)) {
                //是自己的回复，显示“删除”
                holder.action.visibility = View.VISIBLE
                "删除"
            } else if (AdminChecker.isAdmin(holder.itemView.context)) {
                //是吧务，显示“管理”
                holder.action.visibility = View.VISIBLE
                "管理"
            } else {
                holder.action.visibility = View.GONE
                ""
            }
        // The listener is attached even when the label is hidden, but a view that is GONE receives
        // no taps.
        holder.action.setOnClickListener { v ->
            LoginChecker.checkLogin(v.context) {
                // The author and an admin open the same manage dialog. Only an item whose type is
                // 1 acts; any other item just closes the dialog.
                val manageDialog = DialogHelper.createManageDialog(v.context, 0)
                manageDialog.setOnItemClickListener(object : ListDialog.OnItemClickListener {
                    override fun onClickPb(index: Int) {
                        val actionType = manageDialog.getItemType(index)
                        if (actionType == 1) {
                            //删除操作
                            if (item.model.uid == UserInfoUtils.getUid(v.context)) {
                                //只有删除自己的回复不需要选择理由
                                AlertDialogFactory.create(v.context)
                                    .setTitle("确定删除吗？")
                                    .setNegativeButton(
                                        "取消",
                                        null
                                    )
                                    .setPositiveButton(
                                        "确定",
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                                // Deleting one's own reply passes a null reason. The
                                                // admin path below makes the same call with the
                                                // chosen reason text.
                                                managerViewModel.banUser(
                                                    item.model.tid,
                                                    item.model.pid,
                                                    0,
                                                    null
                                                )
                                            }
                                        }
                                    )
                                    .show()
                            } else {
                                // For someone else's reply, the text of the picked item is sent as
                                // the reason. The reason dialog closes itself after sending, while
                                // the manage dialog is dismissed just after this one is shown.
                                val reasonDialog = ReasonDialogs.create(v.context)
                                reasonDialog.setOnItemClickListener(object : ListDialog.OnItemClickListener {
                                    override fun onClickPb(index: Int) {
                                        val reason = reasonDialog.getItemText(index)
                                        managerViewModel.banUser(
                                            item.model.tid,
                                            item.model.pid,
                                            0,
                                            reason
                                        )
                                        reasonDialog.dismiss()
                                    }
                                })
                                reasonDialog.setHeaderTitle("请选择删除的原因")
                                reasonDialog.show()
                            }
                        }
                        // This runs for every item click, whatever its type.
                        manageDialog.dismiss()
                    }
                })
                manageDialog.show()
            }
        }
        holder.admire.text = AdmireFormatter.format(item.model.admires)
        holder.admire.isSelected = item.model.admired == 1
        // ctime is held as a string, and a value that does not parse as a Long is formatted as
        // time 0.
        holder.ctime.text = TimeFormatter2.format(item.model.ctime.toLongOrNull() ?: 0L)
        holder.admire.setOnClickListener { v ->
            LoginChecker.checkLogin(v.context) {
                toggleAdmire(holder, item.model, viewModel)
            }
        }
    }

    private fun toggleAdmire(
        holder: PostViewHolder,
        model: ReplyToMeModel,
        replyViewModel: CIBaseReplyViewModel
    ) {
        // Any value other than 0 counts as already liked and sends a cancel. For example, admired
        // 1 with admires "5" sends cancelAdmire, then leaves admired 0 and admires "4".
        if (model.admired == 0) {
            replyViewModel.admire(model.tid, model.pid)
        } else {
            replyViewModel.cancelAdmire(model.tid, model.pid)
        }
        // The local flag is flipped right after the request is issued, without waiting for a
        // result. 1 - admired turns 0 into 1 and 1 into 0. The count in admires follows it: a
        // missing or non-numeric count is taken as 0, liking adds one, and unliking takes one off
        // but leaves 0 at 0.
        model.admired = 1 - model.admired
        val count = model.admires?.toIntOrNull() ?: 0
        // The sign is read after the flip. Going from 0 to 1 on "5" gives "6", and unliking with a
        // count of "0" keeps "0".
        model.admires = (count + if (model.admired == 1) 1 else if (count == 0) 0 else -1).toString()
        holder.admire.text = AdmireFormatter.format(model.admires)
        holder.admire.isSelected = model.admired == 1
    }

    /**
     * Partial rebind: only the "admire" payload refreshes the like button's text and selection.
     * Any other payload, or an empty list, changes nothing in this method.
     */
    override fun onBindViewHolder(
        holder: PostViewHolder,
        item: PostItemModel,
        payloads: MutableList<Any>
    ) {
        for (payload in payloads) {
            if (payload == "admire") {
                holder.admire.text = AdmireFormatter.format(item.model.admires)
                holder.admire.isSelected = item.model.admired == 1
            }
        }
    }

    /**
     * The row is inflated with attachToRoot false, because the list attaches it to parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        return PostViewHolder(
            inflater.inflate(
                R.layout.clinfo_reply_list_item_layout,
                parent, false
            )
        )
    }

    /**
     * Each lateinit field is tagged with the id name of its view in the row layout.
     */
    inner class PostViewHolder(view: View) : BaseHolder(view) {

        @ResourceId("reply_head_view")
        lateinit var headViewReplyHeadView: CIReplyHeadView

        /**
         * This init block reads action, so action must already be assigned before this subclass's
         * own init runs. Otherwise the read throws UninitializedPropertyAccessException. The small
         * label gets a larger tap area, with each dp amount converted to pixels.
         */
        init {
            ViewUtils.expandTouchArea(
                action,
                DensityUtils.dip2px(10f),
                DensityUtils.dip2px(5f),
                DensityUtils.dip2px(10f),
                DensityUtils.dip2px(10f)
            )
        }

        @ResourceId("content")
        lateinit var content: RichTextView

        @ResourceId("action")
        lateinit var action: TextView

        @ResourceId("c_time")
        lateinit var ctime: TextView

        @ResourceId("c_admire")
        lateinit var admire: TextView

    }

}
