/*
 * Shows a paged list of topics for one forum id, which newInstance passes in the arguments.
 * initData checks the id, sets up the list, then observes three LiveData streams from
 * ForumTopicViewModel. loadStatus delivers the first page and drives the full-page tips view.
 * moreStatus delivers appended pages and drives the footer, and refreshStatus handles
 * pull-to-refresh. EventBus events about topics, likes, shares, follows and replies go to the
 * adapter so the listed items can be updated in place.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.libraries.clcommunity.event.FollowEvent
import com.dratetia.libraries.clcommunity.event.ForumEvent
import com.dratetia.libraries.clcommunity.event.ForumLikeEvent
import com.dratetia.libraries.clcommunity.event.ForumShareEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.AskTopicAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.repository.TopicRepository
import com.dratetia.libraries.clcommunity.ui.chelunhui.utils.ForumItemDecoration
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumTopicViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumViewModelFactory
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.support.clchelunhelper.event.reply.ReplyEvent
import account.sdk.user.info.util.UserInfoUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentAsk : ForumBaseFragment() {

    private lateinit var adapter: AskTopicAdapter

    companion object {

        /**
         * The id is stored under the "fid" key that initData reads back.
         */
        fun newInstance(fid: String): Fragment {
            return FragmentAsk().apply {
                arguments = Bundle().apply {
                    putString("fid", fid)
                }
            }
        }
    }

    private lateinit var viewModel: ForumTopicViewModel

    override fun initData() {
        adapter = AskTopicAdapter(this)
        val fid = arguments?.getString("fid")
        // A missing or empty id shows a tip and closes the host activity, returning before
        // EventBus registration and before the ViewModel is created.
        if (fid.isNullOrEmpty()) {
            TipsHelper.showTips(activity, "非法参数")
            activity?.finish()
            return
        }
        getRecyclerView().layoutManager = LinearLayoutManager(activity)
        getRecyclerView().adapter = adapter
        getRecyclerView().addItemDecoration(ForumItemDecoration())
        adapter.setFooter(getFooterView())
        // Registration comes after the adapter is built and attached, so event handlers find it
        // already set up; onDestroy undoes this.
        EventBus.getDefault().register(this)

        // The ViewModel is scoped to this fragment, and the factory hands it the forum id and a
        // new TopicRepository.
        viewModel = ViewModelProviders.of(this, ForumViewModelFactory(fid, TopicRepository()))
            .get(ForumTopicViewModel::class.java)

        viewModel.loadStatus.observe(this, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    Resource.LoadState.START -> {
                        getTipsView().showLoading()
                    }
                    Resource.LoadState.ERROR -> {
                        // The error view's retry runs the same initial load again.
                        getTipsView().showError {
                            viewModel.load()
                        }
                    }
                    Resource.LoadState.SUCCESS -> {
                        getTipsView().hide()
                        val dataList = resource.data
                        // An empty or null first page shows the no-data message and also hides the
                        // footer.
                        if (dataList == null || dataList.isEmpty()) {
                            getTipsView().showNoData("无数据")
                            getFooterView().hide()
                        } else {
                            getFooterView().resetMore(false)
                            adapter.setItems(resource.data)
                        }
                    }
                }
            }
        })

        // Paging results change only the footer and append to the list. An empty page hides the
        // footer, and a failed page keeps the existing items while showing a retry message in the
        // footer.
        viewModel.moreStatus.observe(this, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    Resource.LoadState.START -> {
                        getFooterView().showLoading()
                    }
                    Resource.LoadState.ERROR -> {
                        getFooterView().showError("点击重新加载", true)
                    }
                    Resource.LoadState.SUCCESS -> {
                        getTipsView().hide()
                        val dataList = resource.data
                        if (dataList == null || dataList.isEmpty()) {
                            getFooterView().hide()
                        } else {
                            adapter.addItems(resource.data)
                            getFooterView().resetMore(false)
                        }
                    }
                    else -> {
                        // Any other load state just resets the footer.
                        getFooterView().resetMore(false)
                    }
                }
            }
        })


        // The refresh indicator is stopped on every emission, before the null check. Only a
        // non-empty successful result replaces the list; failures and empty results keep the
        // current items.
        viewModel.refreshStatus.observe(this, Observer { resource ->
            getRefreshView().refreshComplete()
            if (resource != null) {
                when (resource.status) {
                    Resource.LoadState.SUCCESS -> {
                        val dataList = resource.data
                        if (dataList != null && dataList.isNotEmpty()) {
                            getFooterView().resetMore(false)
                            adapter.setItems(resource.data)
                        }
                    }
                }
            }
        })
        // The footer stays hidden until the first page arrives through loadStatus, and load()
        // starts that request.
        getFooterView().hide()
        viewModel.load()
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check is needed because an invalid id returns before registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: ForumEvent) {
        adapter.handleForumEvent(event.topic)
    }

    override fun onLoadMore() {
        viewModel.more()
    }

    @Subscribe
    fun onEvent(even: ForumLikeEvent) {
        adapter.handleLikeEvent(even.topicId)
    }

    @Subscribe
    fun onEvent(event: ForumShareEvent) {
        // Share handling also receives the current user's id.
        adapter.handleShareEvent(event.topicId, UserInfoUtils.getUid(activity))
    }


    @Subscribe
    fun onEvent(even: FollowEvent) {
        adapter.handleFollowEvent(even.userId, even.followed)
    }


    @Subscribe
    fun onEvent(event: ReplyEvent) {
        // Reply events carry the topic id inside their model.
        val tid = event.model.tid
        adapter.handleReply(tid)
    }
}
