/*
 * Shows the replies of one topic as a paged list, with a fixed reply bar over the bottom of the
 * screen. newInstance stores the topic id in the arguments. onInit registers this fragment on the
 * default EventBus, builds the bottom bar, gets the two view models, starts the first request and
 * observes the manager's result streams. Refresh and load-more go to ReplyListViewModel. A posted
 * ReplyEvent adds a reply to the adapter, and a successful delete marks a reply as deleted. The
 * EventBus registration made in onInit is removed in onDestroy.
 */
package com.dratetia.libraries.clinfo.ui.detail

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.extra.EmptyStateHelper
import com.dratetia.libraries.clinfo.extra.state.ExtraInfo.LoadStatus
import com.dratetia.libraries.clinfo.ui.ContainerActivity.ToolbarHost
import com.dratetia.libraries.clinfo.ui.detail.adapter.InfoReplyAdapter
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.ReplyListViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.ReplyBottomView
import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.support.clchelunhelper.event.post.ReplyEvent
import com.dratetia.support.clchelunhelper.util.ReplyContextUtils
import com.dratetia.support.cllistfragment.ListFragment2
import com.dratetia.support.clutils.utils.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentInfoReply : ListFragment2<InfoReplyAdapter>(), ToolbarHost {
    private lateinit var vm: ReplyListViewModel
    private lateinit var managerViewModel: CIBaseManagerViewModel
    /**
     * Set only in initAdapter, so the adapter getter works only after initAdapter has run; earlier
     * access throws for an uninitialized lateinit.
     */
    private lateinit var mAdapter: InfoReplyAdapter


    override fun initAdapter() {
        super.initAdapter()
        mAdapter = InfoReplyAdapter(this)
    }

    override val adapter: InfoReplyAdapter
        get() = mAdapter

    /**
     * The ToolbarHost qualifier selects that interface's implementation rather than the list base
     * class's.
     */
    override fun getToolbar(): ClToolbar? {
        return super<ToolbarHost>.getToolbar()
    }

    override fun setTitle(title: CharSequence) {
        super<ToolbarHost>.setTitle(title)
    }

    override fun setupToolbar() = super.setupToolbar()

    override fun releaseToolbar() = super.releaseToolbar()

    companion object {
        // The bundle key that newInstance writes and onInit reads back as the topic id.
        const val KEY_TID = "keyTid"

        @JvmStatic
        fun newInstance(tid: String): FragmentInfoReply {
            return FragmentInfoReply().apply {
                val bundle = Bundle().apply { putString(KEY_TID, tid) }
                arguments = bundle
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onAddEvent(event: ReplyEvent) {
        val model = event.reply
        // Needs the fragment to be attached, because context is force-unwrapped before the reply
        // context is built.
        mAdapter.addReply(model, ReplyContextUtils.createContext(context!!))
    }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        setTitle("最新评论")
        // The 50dp bottom padding equals the bar height below, so the last rows can scroll clear
        // of the overlaid bar.
        mRecyclerView.setPadding(0, 0, 0, DensityUtils.dp2px(50f))
        val bottomView = ReplyBottomView(mRecyclerView.context)
        val layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(50f))
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        containerView.addView(bottomView, layoutParams)

        vm = ViewModelProviders.of(this).get(ReplyListViewModel::class.java)
        managerViewModel = ViewModelProviders.of(this).get(CIBaseManagerViewModel::class.java)
        // Shows the "no comments" state for vm's results, using the given text and value.
        EmptyStateHelper.attach(vm, this, "暂无评论", 20)

        arguments?.let {
            val tid = it.getString(KEY_TID)
            // With no id, no request is sent and the bar gets no topic id, so the list stays
            // unloaded.
            if (tid != null) {
                vm.request(tid)
                bottomView.setTid(tid)
            }
        }

        managerViewModel.topicEvents.observe(this, Observer {
            if (it == null) return@Observer
            // Only FAILED uses the transient error display; LOADING and SUCCESS both show the
            // message as a toast.
            when (it.status) {
                LoadStatus.LOADING -> showToast(it.message)
                LoadStatus.FAILED -> showTransientError(it.message)
                LoadStatus.SUCCESS -> showToast(it.message)
            }
        })

        // 监听基础操作结果
        managerViewModel.topicResults.observe(this, Observer {
            if (it == null) return@Observer
            // Status here comes from action.extra, not from the event itself. On SUCCESS, only
            // type "1003" shows its message; other types stay silent.
            when (it.action.extra.status) {
                LoadStatus.LOADING -> showToast(it.message)
                LoadStatus.FAILED -> showToast(it.message)
                LoadStatus.SUCCESS -> {
                    when (it.type) {
                        "1003" -> showToast(it.message)
                    }
                }
            }
        })

        // 帖子回复状态
        managerViewModel.operationState.observe(this, Observer { event ->
            if (event == null) return@Observer
            // Reply deletion: the list changes only on SUCCESS, when the adapter marks the row
            // with the event's replyId and tid.
            when (event.info.status) {
                LoadStatus.LOADING -> showToast("正在删除回复")
                LoadStatus.FAILED -> showTransientError("删除回复失败")
                LoadStatus.SUCCESS -> {
                    showToast("删除成功")
                    adapter.markReplyDeleted(event.replyId, event.tid)
                }
            }
        })
    }


    /**
     * Pull-to-refresh and paging both go through vm, which keeps the list state.
     */
    override fun onRefresh() {
        vm.refresh()
    }

    override fun onLoadMore() {
        vm.loadMore()
    }
}
