/*
 * Renders each ReplyAction as a single text label and wires it to moderation menus.
 * onBindViewHolder uses the reply's action code to choose one of two click bindings, or hides the
 * label. Each binding checks login first and then opens an action sheet. The tapped sheet item
 * sends a delete, ban-with-reason, essence or manager-permission request through a
 * ManagerViewModel that is shared with the host fragment. Both bindings handle item codes the same
 * way and differ only in how the sheet is built.
 */
package com.dratetia.libraries.clcommunity.ui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyAction
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.utils.ActionGuard
import com.dratetia.libraries.clcommunity.utils.ActionSheetHelper
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ForumUtils
import com.dratetia.libraries.clcommunity.utils.account.NetworkUtils
import com.dratetia.libraries.clcommunity.widget.permission.ManagerPermission
import com.dratetia.libraries.clui.annotation.ResourceId
import com.dratetia.libraries.clui.dialog.ActionSheetDialog
import com.dratetia.libraries.clui.dialog.AlertDialogFactory
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.TouchAreaUtils

/**
 * Both the label binding and the ViewModel lookup depend on the fragment that is passed in.
 */
open class BaseReplyActionProvider(var fragment: Fragment) :
    ItemViewProvider<ReplyAction, BaseReplyActionProvider.ActionHolder>() {

    /**
     * The name field is lateinit and is read by onBindViewHolder, so it must be assigned before
     * the first bind or access will throw.
     */
    class ActionHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId("name")
        lateinit var name: TextView
    }

    /**
     * This is evaluated once, when the provider is constructed. It is scoped to the fragment, so
     * other code that asks the same fragment for a ManagerViewModel gets this instance.
     * Reassigning fragment later does not change it.
     */
    private var viewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ActionHolder {
        // The view is inflated with attachToRoot false because the list attaches the holder's view
        // itself.
        return ActionHolder(inflater.inflate(R.layout.clcom_topic_aciton_layout, parent, false))
    }

    /**
     * Holders are recycled, so visibility, listener and background are all set on every bind
     * rather than only when a value changes.
     */
    override fun onBindViewHolder(holder: ActionHolder, reply: ReplyAction) {
        holder.name.text = reply.name
        // Codes 1 and 2 share the delete binding and code 5 uses the manage binding. Any other
        // code, for example 3, hides the label, and the listener left from an earlier bind cannot
        // be tapped while the label is GONE.
        when (reply.action) {
            1, 2 -> {
                holder.name.visibility = View.VISIBLE
                bindDeleteAction(holder, reply)
            }
            5 -> {
                holder.name.visibility = View.VISIBLE
                bindManageAction(holder, reply)
            }
            else -> holder.name.visibility = View.GONE
        }
        // The extra touch margins are converted from dp, so the tappable area has the same
        // physical size on every screen density.
        TouchAreaUtils.expandTouchArea(
            holder.name,
            DensityUtils.dp(10.0f),
            DensityUtils.dp(5.0f),
            DensityUtils.dp(10.0f),
            DensityUtils.dp(10.0f)
        )
        // The background is reset on every bind so a recycled row does not keep the quote colour
        // of the reply it last showed.
        holder.itemView.setBackgroundColor(
            holder.itemView.context.resources
                .getColor(if (reply.isMyQuote) R.color.clcom_quote_bg else R.color.clcom_white)
        )
    }

    /**
     * A new click listener is set on every bind. It reads the tid, pid, uid and fuid of the reply
     * bound at that time.
     */
    private fun bindDeleteAction(holder: ActionHolder, reply: ReplyAction) {
        holder.name.setOnClickListener {
            // The sheet is built only inside onAllowed, so nothing opens until ActionGuard allows
            // the action.
            ActionGuard.checkLogin(it.context, object : ActionGuard.ActionCallback {
                override fun onAllowed() {
                    // The sheet receives the is_wonder flag and the forum info for the reply's
                    // fuid. It decides which rows to offer, and their codes are read back below.
                    val sheet = ActionSheetHelper.buildDialog(
                        it.context, reply.model.is_wonder == 1,
                        ForumUtils.getForumInfo(it.context, reply.fuid)
                    )
                    sheet.setOnItemClickListener(object : ActionSheetDialog.OnItemClickListener {
                        override fun onClickPb(position: Int) {
                            // The tapped position is mapped to an action code instead of being
                            // used directly, so this switch works whatever rows the sheet
                            // contains.
                            when (sheet.getItemAction(position)) {
                                1 -> {
                                    // 自己的回复确认后删除，他人的回复需选择删除原因
                                    if (reply.model.uid == NetworkUtils.getUid(it.context)) {
                                        // deletePost runs only from the positive button. The
                                        // negative button has a null listener, so it just closes
                                        // the dialog.
                                        AlertDialogFactory.create(it.context)
                                            .setTitle("确定删除吗？")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确定") { _, _ ->
                                                viewModel.deletePost(
                                                    reply.model.tid,
                                                    reply.model.pid
                                                )
                                            }
                                            .show()
                                    } else {
                                        val reasonDialog = ActionSheetHelper.buildReasonDialog(it.context)
                                        reasonDialog.setOnItemClickListener(object : ActionSheetDialog.OnItemClickListener {
                                            override fun onClickPb(position: Int) {
                                                val reason = reasonDialog.getItemText(position)
                                                // The ban request carries the text of the chosen row
                                                // as the reason.
                                                viewModel.banPostUser(reply.model.tid, reply.model.pid, 0, reason)
                                                reasonDialog.dismiss()
                                            }
                                        })
                                        // The title is set before show so it appears when the
                                        // sheet opens.
                                        reasonDialog.setSheetTitle("请选择删除的原因")
                                        reasonDialog.show()
                                    }
                                }
                                4 -> {
                                    viewModel.setEssence(reply.model.tid, reply.model.pid)
                                }
                                5 -> {
                                    // The activity is taken from the holder's view, while the
                                    // fragment is passed in separately for the permission request.
                                    ManagerPermission(CommunityUtils.getActivity(holder))
                                        .requestPermission(reply.model.tid, reply.model.pid, fragment)
                                }
                            }
                            // This runs after every branch, including unmatched codes, so the
                            // sheet always closes after a tap. The reason dialog has already been
                            // shown by then.
                            sheet.dismiss()
                        }
                    })
                    sheet.show()
                }
            })
        }
    }

    /**
     * The item codes are handled exactly as in bindDeleteAction. Only the sheet builder differs.
     */
    private fun bindManageAction(holder: ActionHolder, reply: ReplyAction) {
        holder.name.setOnClickListener {
            ActionGuard.checkLogin(it.context, object : ActionGuard.ActionCallback {
                override fun onAllowed() {
                    // Unlike buildDialog, this builder is also told whether the signed-in user
                    // wrote the reply. The check compares the reply's uid with
                    // NetworkUtils.getUid.
                    val sheet = ActionSheetHelper.buildOwnerDialog(
                        it.context, reply.model.uid == NetworkUtils.getUid(it.context),
                        reply.model.is_wonder == 1,
                        ForumUtils.getForumInfo(it.context, reply.fuid)
                    )
                    sheet.setOnItemClickListener(object : ActionSheetDialog.OnItemClickListener {
                        override fun onClickPb(position: Int) {
                            when (sheet.getItemAction(position)) {
                                1 -> {
                                    // 自己的回复确认后删除，他人的回复需选择删除原因
                                    if (reply.model.uid == NetworkUtils.getUid(it.context)) {
                                        // This is the same confirm-then-delete path as the delete
                                        // binding. The request is sent only when the positive
                                        // button is pressed.
                                        AlertDialogFactory.create(it.context)
                                            .setTitle("确定删除吗？")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确定") { _, _ ->
                                                viewModel.deletePost(
                                                    reply.model.tid,
                                                    reply.model.pid
                                                )
                                            }
                                            .show()
                                    } else {
                                        val reasonDialog = ActionSheetHelper.buildReasonDialog(it.context)
                                        reasonDialog.setOnItemClickListener(object : ActionSheetDialog.OnItemClickListener {
                                            override fun onClickPb(position: Int) {
                                                val reason = reasonDialog.getItemText(position)
                                                // The reason is the text of the tapped row, and the
                                                // reason dialog is then dismissed.
                                                viewModel.banPostUser(reply.model.tid, reply.model.pid, 0, reason)
                                                reasonDialog.dismiss()
                                            }
                                        })
                                        reasonDialog.setSheetTitle("请选择删除的原因")
                                        reasonDialog.show()
                                    }
                                }
                                4 -> {
                                    // The essence request uses the reply's tid and pid without any
                                    // confirmation.
                                    viewModel.setEssence(reply.model.tid, reply.model.pid)
                                }
                                5 -> {
                                    ManagerPermission(CommunityUtils.getActivity(holder))
                                        .requestPermission(reply.model.tid, reply.model.pid, fragment)
                                }
                            }
                            // The sheet is dismissed whichever code was tapped.
                            sheet.dismiss()
                        }
                    })
                    sheet.show()
                }

            })
        }

    }
}
