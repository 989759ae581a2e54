/*
 * Shows the home page's forum items in a two-column staggered feed driven by ForumCommonViewModel.
 * onInit sets up the real list and the skeleton placeholder grid in the same layout. It then
 * creates the view model, starts the first request and observes its load state, data list and
 * update count. Refresh and load-more callbacks are passed straight to the view model, and tapping
 * a video item opens VideoListActivity with the view model's video list. EventBus registration in
 * onInit and unregistration in onDestroy let a ScrollTopEvent scroll the list back to the top.
 */
package com.dratetia.libraries.clcommunity.ui.feature

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver
import com.dratetia.libraries.clcommunity.ui.feature.adapter.ForumCommonAdapter
import com.dratetia.libraries.clcommunity.ui.feature.vm.ForumCommonViewModel
import com.dratetia.libraries.clcommunity.ui.information.adapter.TwoItemDecoration
import com.dratetia.libraries.clcommunity.ui.information.adapter.TwoItemSkeletonDecoration
import com.dratetia.libraries.clcommunity.utils.getColor
import com.dratetia.libraries.clcommunity.utils.reportEvent
import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libries.clvideolist.VideoListActivity
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.support.clchelunhelper.g.ScrollTopEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 用于首页的一般文章类的item展示
 */
class FragmentForumCommon : ListFragment2<ForumCommonAdapter>() {

    private lateinit var viewModel: ForumCommonViewModel
    /**
     * Created on first use without synchronization; it is used from LiveData observer callbacks,
     * which run on the main thread.
     */
    private val handler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler() }

    /**
     * 展示刷新后内容更新的提示
     */
    private fun showUpdateTip(num: Int) {
        // A count of 0 picks the orange "no update" style, and any other count, for example 5,
        // picks the blue style; either way the banner is hidden again after 1500 ms.
        thirdPartyLayout.visibility = View.VISIBLE

        if (num == 0) {
            thirdPartyLayout.text = "暂无更新，休息一会儿吧"
            thirdPartyLayout.setBackgroundColor(getColor(R.color.cl_light_orange))
            thirdPartyLayout.setTextColor(getColor(R.color.cl_orange))
        } else {
            thirdPartyLayout.text = "为您更新了一组内容"
            thirdPartyLayout.setBackgroundColor(getColor(R.color.cl_light_blue))
            thirdPartyLayout.setTextColor(getColor(R.color.cl_blue))
        }

        // Each call posts its own hide, so a hide left pending from an earlier call can hide a
        // later banner before that banner's full 1500 ms has passed.
        handler.postDelayed({
            thirdPartyLayout.visibility = View.GONE
        }, 1500)
    }

    private fun initView() {
        // Ten placeholder items are shown while the first data is loading.
        skeletonView.count(10).show(R.layout.cc_item_common_skeleton)
    }

    /**
     * The getter builds a new adapter on each read. The click callback does nothing while pageData
     * has no value, because that value supplies the type and from arguments.
     */
    override val adapter: ForumCommonAdapter
        get() = ForumCommonAdapter(
            { _, model: VideoTopic ->
                viewModel.pageData.value?.let {
                    reportEvent(
                        "cl_homelist_shortvideo_click",
                        model.reportKey ?: ""
                    )
                    VideoListActivity.start(
                        rootView.context,
                        null,
                        model.tid,
                        viewModel.videoList.indexOf(model),
                        ArrayList(viewModel.videoList),
                        viewModel.sourceId,
                        it.type,
                        it.from,
                        ""
                    )
                }
            },
            this
        )

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: ScrollTopEvent) {
        listView.smoothScrollToPosition(0)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // GAP_HANDLING_NONE stops the layout from moving items between columns to fill gaps.
        listView.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        ).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }

        listView.addItemDecoration(TwoItemDecoration())

        // The skeleton uses the same two-column layout so the placeholders line up with the real
        // items.
        skeletonView.recyclerView.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        ).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }

        skeletonView.recyclerView.addItemDecoration(TwoItemSkeletonDecoration())
        initView()

        viewModel = ViewModelProviders.of(this).get(ForumCommonViewModel::class.java)
        EmptyViewBinder.bind(viewModel, this, "暂无内容", 1)
        viewModel.request()
        // Every load-state value ends the refresh indicator before any tip is chosen.
        viewModel.loadState.observe(this, OffNullObserver {
            setRefreshComplete()
            if (it == LoadState.Complete) {
                TipsHelper.show(context, "网络异常")
            } else if (it is LoadState.ErrorMessage) {
                TipsHelper.show(context, "加载失败")
            }
        })

        viewModel.dataList.observe(this, OffNullObserver {
            // Each emitted batch is inserted at position 0, ahead of the items already shown.
            insertItems(
                MultiTypeItems().apply {
                    addAll(it)
                },
                0
            )
        })

        viewModel.columnCount.observe(this, OffNullObserver {
            showUpdateTip(it)
        })

        rootView.setBackgroundColor(Color.parseColor("#f5f5f5"))
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    override fun onLoadMore() {
        viewModel.loadMore()
    }

    companion object Factory {
        fun createInstance(): FragmentForumCommon {
            // The fragment needs no arguments, so the bundle stays empty.
            val args = Bundle()
            val fragment = FragmentForumCommon()
            fragment.arguments = args
            return fragment
        }
    }
}
