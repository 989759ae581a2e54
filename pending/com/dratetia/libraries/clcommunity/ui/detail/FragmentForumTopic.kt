/*
 * Shows the detail page of a forum topic. newInstance stores the topic id and an optional quoted
 * post id in the arguments. When the view model's topic data reaches the observer, the state
 * drives, in order, the topic and reply model, the extra data and then the user header. The same
 * user is shared between the header view and the adapter.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.os.Bundle
import android.view.View
import com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.adapter.TopicForumAdapter
import com.dratetia.support.clchelunhelper.model.forum.BaseTopicModel

/**
 * 论坛帖子详情页 Fragment
 */
class FragmentForumTopic : FragmentSingleTopic2<TopicForumAdapter>() {

    companion object {
        @JvmStatic
        fun newInstance(tid: String, quoteId: String?): FragmentForumTopic {
            val argument = Bundle().apply {
                putString("tid", tid)
                // quoteId may be null, and it is stored under "pid" as is.
                putString("pid", quoteId)
            }
            return FragmentForumTopic().apply {
                arguments = argument
            }
        }
    }

    private fun updateUserView(user: TopicUser?) {
        val model: BaseTopicModel? = getTopicModel()
        // pk帖不显示用户栏
        if (ForumTopicModel.isPkType(model?.type ?: 0)) {
            getHeaderView().userView.visibility = View.GONE
        } else if (user == null || !canShowUser()) {
            getHeaderView().userView.visibility = View.GONE
        } else {
            getHeaderView().userView.visibility = View.VISIBLE
            getHeaderView().userView.setUser(user, this)
            // The adapter gets the same user as the header.
            getTopicAdapter().setTopicUser(user)
        }
    }

    private fun update(topic: ForumTopicModel) {
        getLoadingView().hide()
        // good_answer becomes true only when it equals 1; any other value, including 0, gives
        // false.
        val replyModel = ReplyForumModel(
            topic.tid,
            topic.good_answer == 1,
            topic.uid,
            topic.type,
            topic.posts
        )
        setReplyModel(replyModel)
        showTopic(topic)
    }

    override fun createAdapter(): TopicForumAdapter = TopicForumAdapter(this)

    override fun observeViewModel() {
        super.observeViewModel()
        // A state with a null user skips updateUserView, so the header keeps whatever visibility
        // it had before, rather than going through the hidden branch.
        getViewModel().getTopicData().observe(this, OffNullObserver(
            { state ->
                update(state.getTopic())
                setExtraData(state.getExtraData())
                state.getUser()?.let {
                    updateUserView(it)
                }
            }
        ))
    }
}
