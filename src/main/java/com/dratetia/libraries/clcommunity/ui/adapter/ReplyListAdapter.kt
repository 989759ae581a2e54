/*
 * Shows a list of replies in two row types and keeps its items in step with results from the reply
 * and manager view models. The observers set up in init each walk `all`, patch every item whose
 * pid and tid match the result, and redraw only that row. Deletion rows get the "delete" payload
 * and nickname rows the "nick" payload, so a partial rebind is possible. The public methods make
 * the same kind of local changes: they insert a reply, mark a reply deleted or rename a user.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.event.DelReplyEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.module.usedcartrader.lifecircle.CLUCOffNullObserver
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyQuote
import com.dratetia.libraries.clcommunity.ui.detail.m.AdmireData
import com.dratetia.libraries.clcommunity.ui.detail.m.AdoptData
import com.dratetia.libraries.clcommunity.ui.detail.n.VoteInfo
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.ui.provider.ReplyListProvider
import com.dratetia.libraries.clcommunity.ui.provider.ReplyQuoteProvider
import com.dratetia.libraries.clcommunity.utils.ActionGuard
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.dialog.DialogFactory
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import org.greenrobot.eventbus.EventBus

class ReplyListAdapter(fragment: FragmentActivity) : BaseMultiAdapter<ReplyItem>() {

    private val viewModel: ReplyViewModel
    private val managerViewModel: ManagerViewModel

    private var tipDialog = TipDialog(fragment)

    init {
        // Rows are plain ReplyItem rows, and onFlattenClass sends quoting items to the ReplyQuote
        // provider.
        register(ReplyItem::class.java, ReplyListProvider(fragment))
        register(ReplyQuote::class.java, ReplyQuoteProvider(fragment))

        viewModel = ViewModelProviders.of(fragment).get(ReplyViewModel::class.java)
        viewModel.getAdmireData().observe(fragment, CLUCOffNullObserver<AdmireData> { data ->

                var position = -1
                // position is raised before the match test, so it always equals the index of the
                // current item.
                for (item in all) {
                    position++
                    if (item != null && item.model!!.pid == data!!.pid && item.model!!.tid == data.tid) {
                        item.model!!.admired = data.admired

                        var admires = 0
                        try {
                            admires = Integer.parseInt(item.model!!.admires!!)
                        } catch (e: Exception) {
                            // not a number: count from 0
                        }

                        // Worked example: with admires "5", admired 1 gives "6" and admired 0
                        // gives "4". With "0" and admired 0 it stays "0", so this step never
                        // drives the count below zero. A non-numeric count such as "abc" is read
                        // as 0, so admired 1 gives "1".
                        item.model!!.admires = (admires + if (data.admired == 1) 1 else if (admires == 0) 0 else -1).toString()

                        notifyItemChanged(position)
                    }
                }
            })
        // goodAnswer 1 updates matching rows, 2 shows the message as a tip, and any other value
        // shows a dialog.
        viewModel.getAdoptData().observe(fragment, CLUCOffNullObserver<AdoptData> { result -> if (result!!.goodAnswer == 1) {

                var position = -1
                for (item in all) {
                    position++
                    if (item.model!!.pid == result.pid && item.model!!.tid == result.tid) {
                        item.model!!.good_answer = result.goodAnswer


                        var admires = 0
                        try {
                            admires = Integer.parseInt(item.model!!.admires!!)
                        } catch (e: Exception) {
                            // not a number: count from 0
                        }

                        // Inside this branch goodAnswer is always 1, so this always adds one.
                        item.model!!.admires = (admires + if (result.goodAnswer == 1) 1 else if (admires == 0) 0 else -1).toString()

                        notifyItemChanged(position)
                    }
                }
            } else if (result.goodAnswer == 2) {
                CommunityUtils.handleMessage(result.message) { tipDialog.showTip(it) }
            } else {
                val builder = DialogFactory.newAlertBuilder(fragment)
                        .setMessage(result.message)
                        .setNegativeButton("取消", null)
                // The adopt button appears only when confirmInfo allows continuing. It sends
                // requestAdopt again through ActionGuard, and the new result comes back through
                // this same observer.
                if (result.confirmInfo != null && result.confirmInfo!!.if_continue == 1) {
                    builder.setPositiveButton("采纳") { dialog, which ->
                        ActionGuard.instance.execute(fragment) { viewModel.requestAdopt(result.tid, result.pid) }
                    }
                } else {
                    builder.setNegativeButton("确定", null)
                }
                builder.show()

            }
        })

        managerViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
        managerViewModel.getDeleteStatus().observe(fragment, Observer<VoteInfo> { vote ->
            if (vote != null && vote.loadState!!.status == LoadState.Status.SUCCESS) {
                // The event is posted before the local rows change, so other subscribers learn of
                // the deletion even if no row here matches.
                EventBus.getDefault().post(DelReplyEvent(vote.tid, vote.pid))

                var position = -1
                for (item in all) {
                    position++
                    if (item != null && item.model!!.pid == vote.pid && item.model!!.tid == vote.tid) {
                        // A deleted row keeps its place: type "1" marks it deleted, its text is
                        // replaced and the reply target is cleared.
                        item.model!!.type = "1"
                        item.model!!.content = "此回复已被删除"
                        item.toUser = null
                        notifyItemChanged(position, "delete")
                    }
                }
            }
        })
    }

    override fun onFlattenClass(item: Any): Class<*> {
        // Any quote_pid other than "0", including null, picks the quote row type.
        return if (item is ReplyItem && !TextUtils.equals(item.model!!.quote_pid, "0")) {
            ReplyQuote::class.java
        } else super.onFlattenClass(item)

    }

    /**
     * 插入被回复数据
     */
    fun insertReply(model: ReplyToMeModel, userInfo: UserInfo) {
        // Only the first item whose pid equals the new reply's quote_pid is used, and its author
        // becomes the quoted user. If no item matches, nothing is inserted.
        for (item in all) {
            if (item.model!!.pid == model.quote_pid) {
                val newItem = ReplyItem(model, userInfo, item.user)
                // The new reply always goes to index 1, not beside the quoted item. The loop
                // breaks right after, so the list is not iterated further once it has changed.
                all.add(1, newItem)
                notifyItemInserted(1)
                break
            }
        }
    }

    /**
     * 更新删除状态
     */
    fun markDeleted(pid: String) {
        // Unlike the deletion observer, this only sets type and leaves the content and reply
        // target as they are. Every matching pid is updated.
        var position = -1
        for (item in all) {
            position++
            if (item.model!!.pid == pid) {
                item.model!!.type = "1"
                notifyItemChanged(position, "delete")
            }
        }
    }

    /**
     * 更新昵称
     */
    fun updateNick(nick: String, uid: String) {
        // A row can be notified twice when both its author and its reply target match uid. The
        // author case notifies even when user is null.
        var position = -1
        for (item in all) {
            position++
            if (item.model!!.uid == uid) {
                if (item.user != null) {
                    item.user!!.nick = nick
                }
                notifyItemChanged(position, "nick")
            }
            if (item.toUser != null && TextUtils.equals(item.toUser!!.uid, uid)) {
                item.toUser!!.nick = nick
                notifyItemChanged(position, "nick")
            }
        }
    }
}
