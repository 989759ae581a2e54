/*
 * Binds one reply's action row (author name, admire count and state, creation time) in a multitype
 * list and wires clicks on the name and admire views. Both constructors fetch the same two view
 * models through ViewModelProviders, so this provider shares them with other code that uses the
 * same fragment or activity. Tapping the name runs ActionChecker, then opens an item dialog. If
 * the reply is the signed-in user's own, the chosen action leads to a delete confirmation;
 * otherwise it leads to a reason picker that calls banUser. Tapping admire flips the local flag
 * and calls admire or cancelAdmire, and a payload bind with "admire" refreshes only that view.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import account.sdk.user.info.util.UserInfoUtils
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyActionItem
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseReplyViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CITopicReplyViewModel
import com.dratetia.libraries.clinfo.utils.AdmireFormatter
import com.dratetia.libraries.clinfo.utils.DialogHelper
import com.dratetia.libraries.clinfo.utils.ReasonDialogs
import com.dratetia.libraries.clinfo.utils.TimeFormatter2
import com.dratetia.libraries.clui.annotation.BindView
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.dialog.ItemListDialog
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.clchelunhelper.check.ActionChecker
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ViewTouchUtils

class CIReplyActionProvider : ItemViewProvider<ReplyActionItem, CIReplyActionProvider.ActionHolder> {

    /**
     * Used only for removePost and banUser. It is assigned only in the constructors.
     */
    private var managerViewModel: CIBaseManagerViewModel
    private val topicReplyViewModel: CITopicReplyViewModel

    constructor(fragment: Fragment) {
        // The instance is scoped to the fragment, so any component that asks the same owner gets
        // this same view model.
        managerViewModel = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)
        topicReplyViewModel = ViewModelProviders.of(fragment).get(CITopicReplyViewModel::class.java)
    }

    /**
     * This constructor does the same setup, scoped to an activity instead of a fragment.
     */
    constructor(fragment: FragmentActivity) {
        managerViewModel = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)
        topicReplyViewModel = ViewModelProviders.of(fragment).get(CITopicReplyViewModel::class.java)
    }

    private fun setDeleteClickListener(holder: ActionHolder, item: ReplyActionItem) {
        // Each bind with action 1 or 2 sets a new listener. Because holders are recycled, this
        // replaces the listener captured for a previous item.
        holder.nameView.setOnClickListener { v ->
            ActionChecker.runChecked(v.context) {
                val cluDialog = DialogHelper.create(v.context, 0)
                cluDialog.setOnItemClickListener(object : ItemListDialog.OnItemClickListener {
                    override fun onClickPb(position: Int) {
                        // Only an item whose id is 1 leads to a follow-up dialog. Any other choice
                        // just closes the list dialog below.
                        if (cluDialog.getItemId(position) == 1) {
                            // If the reply's uid matches the signed-in user, the user gets a
                            // confirm-then-remove dialog; for anyone else's reply, a reason picker
                            // opens instead.
                            if (item.uid == UserInfoUtils.getUid(v.context)) {
                                AlertDialogs.create(v.context)
                                        .setTitle("确定删除吗？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定") { _, _ ->
                                            managerViewModel.removePost(item.tid, item.pid)
                                        }
                                        .show()
                            } else {
                                val dialog = ReasonDialogs.create(v.context)
                                dialog.setOnItemClickListener(object : ItemListDialog.OnItemClickListener {
                                    override fun onClickPb(position: Int) {
                                        // The visible text of the tapped row is the reason string
                                        // passed to banUser.
                                        val reason = dialog.getItemText(position)
                                        managerViewModel.banUser(item.tid, item.pid, 0, reason)
                                        dialog.dismiss()
                                    }
                                })
                                dialog.setTitleText("请选择删除的原因")
                                dialog.show()
                            }
                        }
                        // This runs after either branch has opened its follow-up dialog, so only
                        // the first list dialog closes here.
                        cluDialog.dismiss()
                    }
                })
                cluDialog.show()
            }
        }
    }

    override fun onBindViewHolder(holder: ActionHolder, item: ReplyActionItem) {
        holder.nameView.text = item.name
        // When model is null, the row shows "0", an unselected admire view and an empty time.
        item.model?.let {
            holder.admireView.text = AdmireFormatter.format(it.admires)
            holder.admireView.isSelected = it.admired == 1
            // ctime is a string. A non-numeric value such as "abc" falls back to 0L before
            // formatting.
            holder.ctimeView.text = TimeFormatter2.format(it.ctime.toLongOrNull() ?: 0L)
        } ?: run {
            holder.admireView.text = "0"
            holder.admireView.isSelected = false
            holder.ctimeView.text = ""
        }
        // Actions 1 and 2 both show the name view and attach the delete listener. Any other action
        // hides it with GONE.
        when (item.action) {
            1 -> {
                holder.nameView.visibility = View.VISIBLE
                setDeleteClickListener(holder, item)

            }
            2 -> {
                holder.nameView.visibility = View.VISIBLE
                setDeleteClickListener(holder, item)
            }
            else -> {
                holder.nameView.visibility = View.GONE
            }
        }
        // Enlarges the name view's touch target beyond its bounds: 10dp on three sides and 5dp on
        // one.
        ViewTouchUtils.expandTouchArea(holder.nameView,
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(5f),
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(10f))
        holder.admireView.setOnClickListener {
            ActionChecker.runChecked(holder.admireView.context) {
                // item.model is read at click time. If it is null, the tap does nothing after the
                // check.
                item.model?.let {
                    toggleAdmire(holder, it, topicReplyViewModel)
                }
            }
        }
    }

    /**
     * 点赞或者取消点赞
     */
    private fun toggleAdmire(holder: ActionHolder,
                             model: ReplyToMeModel,
                             replyViewModel: CIBaseReplyViewModel) {
        // An admired value of 0 sends admire; any other value sends cancelAdmire.
        if (model.admired == 0) {
            replyViewModel.admire(model.tid, model.pid)
        } else {
            replyViewModel.cancelAdmire(model.tid, model.pid)
        }
        // Swaps 0 and 1 locally so the view updates before any server response.
        model.admired = 1 - model.admired
        // The count text is redrawn from model.admires, which this method does not change.
        holder.admireView.text = AdmireFormatter.format(model.admires)
        holder.admireView.isSelected = model.admired == 1
    }

    /**
     * This is a partial bind: only the "admire" payload is handled. Other payloads, or an empty
     * list, leave the row unchanged, because this method does not fall back to the full bind.
     */
    override fun onBindViewHolder(holder: ActionHolder, item: ReplyActionItem, payloads: MutableList<Any>) {
        for (payload in payloads) {
            if (payload == "admire") {
                item.model?.let {
                    holder.admireView.text = AdmireFormatter.format(it.admires)
                    holder.admireView.isSelected = it.admired == 1
                }
            }
        }
    }

    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ActionHolder {
        // attachToRoot is false because the list itself adds the row to parent.
        return ActionHolder(inflater.inflate(R.layout.clinfo_topic_aciton_layout, parent, false))
    }

    /**
     * An inner class, so each holder keeps a reference to its provider. The three views are filled
     * by the BindView ids.
     */
    inner class ActionHolder(view: View?) : BaseHolder(view) {

        @BindView("name")
        lateinit var nameView: TextView
        @BindView("admire")
        lateinit var admireView: TextView
        @BindView("ctime")
        lateinit var ctimeView: TextView

    }

}
