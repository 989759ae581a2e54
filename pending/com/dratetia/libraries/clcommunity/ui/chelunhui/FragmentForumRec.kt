/*
 * Shows the recommended topics of one forum, whose id comes from the "fid" argument that
 * newInstance sets. initView builds the list, then subscribes to three status streams of
 * ForumTopicViewModel. The first-load stream drives the tips view, the paging stream drives the
 * footer, and the refresh stream replaces the items. EventBus events that arrive while the
 * fragment is registered patch single adapter items in place. Registration happens in initView and
 * is undone in onDestroy.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import account.sdk.user.info.util.UserInfoUtils
import com.dratetia.libraries.clcommunity.event.FollowEvent
import com.dratetia.libraries.clcommunity.event.ForumEvent
import com.dratetia.libraries.clcommunity.event.ForumLikeEvent
import com.dratetia.libraries.clcommunity.event.ForumReplyEvent
import com.dratetia.libraries.clcommunity.event.ForumShareEvent
import com.dratetia.libraries.clcommunity.event.ForumUpdateEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.NetworkState
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.RecTopicAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.repository.ForumSpecialRepository
import com.dratetia.libraries.clcommunity.ui.chelunhui.utils.ForumItemDecoration
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumTopicViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumViewModelFactory
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.support.clchelunhelper.event.reply.ReplyEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentForumRec : ForumBaseFragment() {
    private lateinit var adapter: RecTopicAdapter
    private lateinit var viewModel: ForumTopicViewModel

    override fun initView() {
        adapter = RecTopicAdapter(this)
        val fid = arguments?.getString("fid")
        // With a missing or empty fid the fragment shows a tip, finishes its activity and returns
        // before it registers with EventBus or creates the view model.
        if (fid.isNullOrEmpty()) {
            TipsHelper.showTips(activity, "非法参数")
            activity?.finish()
            return
        }
        getRecyclerView().layoutManager = LinearLayoutManager(activity)
        getRecyclerView().adapter = adapter
        getRecyclerView().addItemDecoration(ForumItemDecoration())
        adapter.addFooter(getFooterView())
        // Registration comes after the adapter exists, because every subscriber below calls into
        // the adapter.
        EventBus.getDefault().register(this)
        // The factory hands the fid and a new repository to the view model, which is scoped to
        // this fragment.
        viewModel =
            ViewModelProviders.of(this, ForumViewModelFactory(fid, ForumSpecialRepository()))
                .get(ForumTopicViewModel::class.java)
        viewModel.loadStatus.observe(this, Observer {
            if (it != null) {
                when (it.status) {
                    NetworkState.Status.LOADING -> this@FragmentForumRec.getTipsView().showLoading()
                    // Retry repeats the first load, so the result comes back through this same
                    // observer.
                    NetworkState.Status.ERROR -> getTipsView().showNetError(object : LoadingDataTipsView.OnRetryListener {
                        override fun onRetry() {
                            viewModel.load()
                        }
                    })
                    NetworkState.Status.SUCCESS -> {
                        getTipsView().hide();
                        // A successful but empty first page shows the no-data tip and closes the
                        // footer.
                        if (it.data.isNullOrEmpty()) {
                            getTipsView().showNoData("无数据");
                            getFooterView().showNoMore();
                        } else {
                            // This footer state can be overridden just below, depending on the
                            // page size.
                            getFooterView().showMore(false);
                            adapter.setItems(it.data)
                            // more than one page of items means further pages may follow
                            if (it.data?.size ?: 0 > 10) {
                                getFooterView().showMore(false);
                            } else {
                                getFooterView().showNoMore()
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        viewModel.moreStatus.observe(this, Observer {
            if (it != null) {
                when (it.status) {
                    NetworkState.Status.LOADING -> this@FragmentForumRec.getFooterView().showLoading()
                    // A paging failure only changes the footer, so items already shown stay on
                    // screen.
                    NetworkState.Status.ERROR -> getFooterView().showRetry("点击重新加载", true)
                    NetworkState.Status.SUCCESS -> {
                        getTipsView().hide();
                        if (it.data.isNullOrEmpty()) {
                            getFooterView().showNoMore()
                        } else {
                            // Paging appends to the list, while the first load and refresh call
                            // setItems and replace it.
                            adapter.addItems(it.data)
                            getFooterView().showMore(false)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        viewModel.refreshStatus.observe(this, Observer {
            // The refresh indicator is stopped on every emission, including null and error, before
            // the status is checked.
            getRefreshLayout().refreshComplete()
            if (it != null) {
                when (it.status) {
                    NetworkState.Status.SUCCESS -> {
                        // An empty or failed refresh leaves the current items and footer
                        // untouched.
                        if (!it.data.isNullOrEmpty()) {
                            // For example, 11 refreshed items leave the footer open for more,
                            // while exactly 10 show no-more.
                            if (it.data?.size ?: 0 > 10) {
                                getFooterView().showMore(false);
                            } else {
                                getFooterView().showNoMore()
                            }
                            adapter.setItems(it.data)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        // The footer starts as no-more until the first load reports a page.
        getFooterView().showNoMore()
        viewModel.load()
    }

    /**
     * The refreshed items arrive through the refreshStatus observer, not as a return value.
     */
    override fun refreshData() {
        viewModel.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check is needed because the early return in initView skips registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: ForumEvent) {
        // Updates the items that belong to the forum id carried by the event.
        adapter.updateForum(event.forumId)
    }

    override fun onLoadMore() {
        viewModel.more()
    }

    @Subscribe
    fun onEvent(even: ForumLikeEvent) {
        adapter.updateLike(even.topicId)
    }

    @Subscribe
    fun onEvent(even: ForumUpdateEvent) {
        adapter.updateForumState(even.topicId, even.type)
    }

    @Subscribe
    fun onEvent(event: ForumShareEvent) {
        // The current user's uid goes along with the topic id, so the adapter can record who
        // shared.
        adapter.updateShare(event.topicId, UserInfoUtils.getUid(activity))
    }

    @Subscribe
    fun onEvent(even: ForumReplyEvent) {
        adapter.updateReply(even.topicId, even.replyId, even.replyModel)
    }

    @Subscribe
    fun onEvent(even: FollowEvent) {
        adapter.updateFollow(even.uid, even.followed)
    }

    @Subscribe
    fun onEvent(event: ReplyEvent) {
        // Reply events from the helper module carry the topic id inside their model.
        val tid = event.model.tid
        adapter.updateTopicReply(tid)
    }

    companion object {
        fun newInstance(fid: String): Fragment {
            // The "fid" key must match the one that initView reads back.
            val b = Bundle()
            b.putString("fid", fid)
            val fragment = FragmentForumRec()
            fragment.arguments = b
            return fragment
        }
    }
}
