/*
 * Shows a question-type forum topic. Each non-null replyState emission from the topic view model
 * fills the header, the reply list and the author view, and can open the driver invite dialog. A
 * ReplyViewModel's adoptState drives the tips shown while an answer is adopted. initView must run
 * before observeData, because replyViewModel is lateinit and only assigned there. driverFragment
 * is shared by the replyState observer and the InvitationOldDriver event, so both reuse one dialog
 * instance.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.event.FollowEvent
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.InvitationOldDriver
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.adapter.QuestionForumAdapter
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clui.tips.TipsHelper
import org.greenrobot.eventbus.Subscribe

/**
 * 问答帖子
 */
class FragmentQuestionTopic : FragmentSingleTopic2<QuestionForumAdapter>() {

    private lateinit var replyViewModel: ReplyViewModel
    /**
     * Stays null until the first invitation. It is never cleared here, so at most one dialog
     * instance is created.
     */
    private var driverFragment: DriverInviteDialogFragment? = null

    override fun createAdapter(): QuestionForumAdapter {
        return QuestionForumAdapter(this)
    }

    private fun update(model: ForumTopicModel) {
        loadingDialog().dismiss()
        updateHeader(model)
        // good_answer is turned into a flag: 1 gives true, and any other value, such as 0, gives
        // false.
        updateReply(ReplyForumModel(model.tid, model.good_answer == 1, model.uid, model.type, model.posts))
    }

    companion object Factory {

        @JvmStatic
        fun create(tid: String, quoteId: String?): FragmentQuestionTopic {
            // quoteId may be null, and is then stored as a null "pid" argument.
            val arg = Bundle().apply {
                putString("tid", tid)
                putString("pid", quoteId)
            }
            return FragmentQuestionTopic().apply {
                arguments = arg
            }
        }
    }

    override fun observeData() {
        super.observeData()
        topicViewModel().replyState.observe(this, OffNullObserver {
            update(it.topic)
            bindReplyStatus(it.replyStatus)
            it.user?.let { user ->
                showTopicUser(user)
            }

            it.extras?.let { extra ->
                if (extra.invitation_old_driver != null) {
                    // The first invitation creates and shows the dialog. Later emissions that
                    // still carry an invitation leave it alone.
                    if (driverFragment != null) {
                        // 不重复弹窗
                    } else {
                        driverFragment = DriverInviteDialogFragment()
                        driverFragment!!.show(childFragmentManager, "driver")
                    }
                }
            }
        })

        // Loading opens the tip dialog, and Empty2 hides it again.
        replyViewModel.adoptState.observe(this, OffNullObserver {
            when (it) {
                is LoadState.Loading -> {
                    tipDialog().show("正在采纳中")
                }
                is LoadState.Complete -> {
                    TipsHelper.showTip(context, "网络连接失败")
                }
                is LoadState.ErrorMessage -> {
                    TipsHelper.showTip(context, it.message)
                }
                is LoadState.Empty2 -> {
                    tipDialog().hide()
                }
            }
        })
    }

    private fun showTopicUser(user: TopicUser?) {
        // The user view is shown only for a non-null user when canShowUser() allows it. Otherwise
        // it is hidden.
        user?.takeIf { canShowUser() }?.let {
            headerView().userView.visibility = View.VISIBLE
            headerView().userView.bind(it, this)
            userAdapter().setUser(it)
        } ?: run {
            headerView().userView.visibility = View.GONE
        }
    }

    override fun initView() {
        super.initView()
        replyViewModel = ViewModelProviders.of(this).get(ReplyViewModel::class.java)
    }

    @Subscribe
    fun onEvent(event: FollowEvent) {
        // After a follow change, the current topic is reloaded by its id.
        topicViewModel().reload(topicId())
    }

    @Subscribe
    fun onEvent(event: InvitationOldDriver) {

        if (driverFragment == null) {
            driverFragment = DriverInviteDialogFragment()
        }

        // The invitation is set on every event, and show is called only if the dialog is not yet
        // added, so the same fragment is not added twice.
        driverFragment!!.setInvitation(event)
        if (!driverFragment!!.isAdded) {
            driverFragment!!.show(childFragmentManager, "driver")
        }
    }
}
