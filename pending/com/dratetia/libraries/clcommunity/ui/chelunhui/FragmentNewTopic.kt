/*
 * Shows the topics for one fid in a recycler view, backed by a ForumTopicViewModel built from that
 * fid and a ForumRepository. initData sets up the list and footer and observes three LiveData
 * streams. loadStatus drives the full-screen tips view for the first load, moreStatus drives the
 * footer for paging, and refreshStatus ends pull-to-refresh and replaces the items. The base
 * fragment's onRefresh and onLoadMore callbacks go to the view model's refresh and more. While
 * registered on the default EventBus, the fragment passes forum events to the adapter so rows
 * change in place, and reloads on publish or matching refresh events.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.dratetia.libraries.clcommunity.event.ForumEvent
import com.dratetia.libraries.clcommunity.event.ForumLikeEvent
import com.dratetia.libraries.clcommunity.event.ForumReplyEvent
import com.dratetia.libraries.clcommunity.event.ForumRefreshEvent
import com.dratetia.libraries.clcommunity.event.ForumShareEvent
import com.dratetia.libraries.clcommunity.event.ForumUpdateEvent
import com.dratetia.libraries.clcommunity.event.FollowEvent
import com.dratetia.libraries.clcommunity.event.ForumCommentEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.NewTopicAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.repository.ForumRepository
import com.dratetia.libraries.clcommunity.ui.chelunhui.utils.ForumItemDecoration
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumTopicViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumViewModelFactory
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.support.clchelunhelper.event.topic.ReplyEvent
import com.branonex.libries.topic.event.TopicPublishEvent

import account.sdk.user.info.util.UserInfoUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentNewTopic : ForumBaseFragment() {
    /**
     * Read from the "fid" argument that createFragment sets; stays null until initData runs, and
     * the comment and refresh handlers compare events against it.
     */
    private var fid: String? = null
    private lateinit var adapter: NewTopicAdapter
    /**
     * Assigned only when initData finds a non-empty fid; the ForumRefreshEvent handler checks
     * isInitialized before using it.
     */
    private lateinit var viewModel: ForumTopicViewModel

    override fun initData() {
        adapter = NewTopicAdapter(this)
        val bundle = arguments
        fid = bundle?.getString("fid")

        // The local copy lets the smart cast to a non-null String apply in the else branch, which
        // a mutable property would not allow.
        val fid = fid
        // A missing or empty fid finishes the hosting activity instead of building the list, so
        // EventBus is never registered on this path.
        if (fid.isNullOrEmpty()) {
            TipsHelper.showTips(activity, "非法参数")
            activity?.finish()
        } else {
            recyclerView().layoutManager = LinearLayoutManager(activity)
            recyclerView().adapter = adapter
            recyclerView().addItemDecoration(ForumItemDecoration())

            // The footer is added here but hidden before the first load, so it only shows once
            // load or paging reports a status.
            adapter.addFooter(footerView())
            // Registered after the adapter exists because every handler calls into it; onDestroy
            // removes the registration.
            EventBus.getDefault().register(this)

            // The factory hands fid and a new repository to the view model; ViewModelProviders
            // keeps one instance per fragment scope.
            val viewModelFactory = ForumViewModelFactory(fid, ForumRepository())
            viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(ForumTopicViewModel::class.java)
            viewModel.loadStatus.observe(this, Observer { status ->
                if (status == null) return@Observer
                when (status.status) {
                    LoadState.Status.LOADING -> tipsView().showLoading()
                    LoadState.Status.ERROR -> tipsView().showNetError(object : LoadingDataTipsView.OnRetryListener {
                        override fun onRetry() {
                            viewModel.load()
                        }
                    })
                    LoadState.Status.SUCCESS -> {
                        tipsView().hide()
                        // An empty first page shows the no-data tip and hides the footer rather
                        // than setting an empty list.
                        if (status.data.isNullOrEmpty()) {
                            tipsView().showNoData("无数据")
                            footerView().hide()
                        } else {
                            footerView().loadComplete(false)
                            adapter.setItems(status.data)
                        }
                    }
                }
            })

            viewModel.moreStatus.observe(this, Observer { status ->
                if (status == null) return@Observer
                when (status.status) {
                    LoadState.Status.LOADING -> footerView().showLoading()
                    LoadState.Status.ERROR -> footerView().showError("点击重新加载", true)
                    LoadState.Status.SUCCESS -> {
                        tipsView().hide()
                        // An empty next page appends nothing and hides the footer.
                        if (status.data.isNullOrEmpty()) {
                            footerView().hide()
                        } else {
                            adapter.addItems(status.data)
                            footerView().loadComplete(false)
                        }
                    }
                }
            })

            viewModel.refreshStatus.observe(this, Observer { status ->
                refreshLayout().refreshComplete()
                if (status == null) return@Observer
                when (status.status) {
                    LoadState.Status.SUCCESS -> {
                        val data = status.data
                        if (!data.isNullOrEmpty()) {
                            footerView().loadComplete(false)
                            adapter.setItems(data)
                        }
                    }
                }
            })
            footerView().hide()
            viewModel.load()
        }
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    override fun onLoadMore() {
        viewModel.more()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered guard covers the empty-fid path, where initData finishes the activity
        // without registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: ForumEvent) {
        adapter.onForumChanged(event.data)
    }

    @Subscribe
    fun onEvent(event: TopicPublishEvent) {
        Log.d("回答成功了", "结束")
        // A published topic reloads through refresh, so the new list arrives via refreshStatus and
        // replaces the items.
        viewModel.refresh()
    }

    @Subscribe
    fun onEvent(even: ForumCommentEvent) {
        // Only events for this fragment's fid apply. The emptiness check stops an event with a
        // null fid from matching a fid that was never set, since null == null is true.
        if (even.fid == fid && !fid.isNullOrEmpty()) {
            adapter.onCommentChanged(even.comment)
        }
    }

    @Subscribe
    fun onEvent(even: ForumRefreshEvent) {
        if (even.fid == fid && !fid.isNullOrEmpty()) {
            // the event may arrive before initData has created the view model
            if (::viewModel.isInitialized) {
                viewModel.refresh()
            }
        }
    }

    @Subscribe
    fun onEvent(even: ForumLikeEvent) {
        adapter.onLikeChanged(even.like)
    }

    @Subscribe
    fun onEvent(even: ForumUpdateEvent) {
        adapter.onTopicUpdated(even.topic, even.type)
    }

    @Subscribe
    fun onEvent(event: ForumShareEvent) {
        // The current user id is passed along with the share info, so the adapter gets both.
        adapter.onShareChanged(event.shareInfo, UserInfoUtils.getUid(activity))
    }

    @Subscribe
    fun onEvent(even: ForumReplyEvent) {
        adapter.onReplyChanged(even.topicId, even.replyId, even.reply)
    }

    @Subscribe
    fun onEvent(even: FollowEvent) {
        adapter.onFollowChanged(even.userId, even.followState)
    }

    @Subscribe
    fun onEvent(event: ReplyEvent) {
        val topic = event.model
        // Only the replied topic's tid reaches the adapter.
        adapter.onTopicReplied(topic.tid)
    }

    companion object {
        /**
         * Stores fid under the same "fid" key that initData reads. A fragment created without
         * these arguments has no fid, so initData finishes its activity.
         */
        fun createFragment(fid: String): Fragment {
            val args = Bundle()
            args.putString("fid", fid)
            val fragment = FragmentNewTopic()
            fragment.arguments = args
            return fragment
        }
    }
}
