/*
 * Shows forum discovery items in a two-column staggered grid, with a skeleton placeholder grid of
 * ten items at first. onInit sets up both grids, registers for ScrollTopEvent, gets
 * ForumCommonViewModel, asks it for data and observes its load state, items and update count.
 * Refresh and load-more gestures go to the view model. Tapping an item opens VideoListActivity
 * with the view model's video list.
 */
package com.dratetia.libraries.clcommunity.ui.feature

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver
import com.dratetia.libraries.clcommunity.ui.feature.adapter.ForumDiscoverAdapter
import com.dratetia.libraries.clcommunity.ui.feature.vm.ForumCommonViewModel
import com.dratetia.libraries.clcommunity.ui.information.adapter.TwoItemDecoration
import com.dratetia.libraries.clcommunity.ui.information.adapter.TwoItemSkeletonDecoration
import com.dratetia.libraries.clcommunity.utils.getColorCompat
import com.dratetia.libraries.clcommunity.utils.reportEvent
import com.dratetia.libries.clvideolist.VideoListActivity
import com.dratetia.support.clchelunhelper.event.ScrollTopEvent
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.tips.TipsHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentForumDiscover : ListFragment2<ForumDiscoverAdapter>() {
    private lateinit var vm:ForumCommonViewModel

    /**
     * Handler() binds to the Looper of the thread that first reads this property; here that
     * happens inside a LiveData observer.
     */
    private val handler by lazy(LazyThreadSafetyMode.NONE) {
        Handler()
    }

    companion object {
        fun create():FragmentForumDiscover{
            val extra = Bundle()
            val fragment = FragmentForumDiscover()
            fragment.arguments = extra
            return fragment
        }
    }

    /**
     * 提示
     */
    private fun showTip(num: Int) {
        this.thirdPartyLayout().visibility = View.VISIBLE
        // Zero gives the orange "no updates" banner; any other count, negative included, gives the
        // blue "updated" banner.
        if (num == 0){
            thirdPartyLayout().text = "暂无更新，休息一会儿吧"
            thirdPartyLayout().setBackgroundColor(getColorCompat(R.color.cl_light_orange))
            thirdPartyLayout().setTextColor(getColorCompat(R.color.cl_orange))
        }else{
            thirdPartyLayout().text = "为您更新了一组内容"
            thirdPartyLayout().setBackgroundColor(getColorCompat(R.color.cl_light_blue))
            thirdPartyLayout().setTextColor(getColorCompat(R.color.cl_blue))
        }
        // Each call posts its own hide 1500 ms later; earlier pending hides are not cancelled.
        handler.postDelayed({
            this.thirdPartyLayout().visibility = View.GONE
        }, 1500L)
    }

    /**
     * The getter builds a new adapter on each read. Its click lambda reads vm, so it must only run
     * after onInit has set vm.
     */
    override val adapter: ForumDiscoverAdapter
        get() {
            // Clicks do nothing while getDataPage() holds null. The start index comes from indexOf
            // in the video list, so an item that is not in that list yields -1. The list is passed
            // as a new ArrayList copy.
            return ForumDiscoverAdapter({ _, model ->
                vm.getDataPage().value?.let { value ->
                    reportEvent("cl_homelist_shortvideo_click", model.reportKey ?: "")
                    VideoListActivity.start(mRootView.context,
                            null,
                            model.tid,
                            vm.getVideoList().indexOf(model),
                            ArrayList(vm.getVideoList()),
                            vm.getCollectKey(),
                            value.type,
                            value.from,
                            "")
                }
            }, this@FragmentForumDiscover)
        }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onInit, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: ScrollTopEvent) {
        recyclerView().smoothScrollToPosition(0)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to fill
        // gaps after scrolling.
        recyclerView().layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        recyclerView().addItemDecoration(TwoItemDecoration())
        recyclerView().setBackgroundColor(Color.WHITE)

        // The skeleton uses the same two-column layout so its placeholders line up with the real
        // grid.
        skeleton().recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        skeleton().recyclerView.addItemDecoration(TwoItemSkeletonDecoration())

        initView()
        // vm is lateinit. It has to be set before EmptyViewBinder, request() and the observers
        // below use it.
        vm = ViewModelProvider(this).get(ForumCommonViewModel::class.java)

        EmptyViewBinder.bind(vm, this@FragmentForumDiscover, "暂无内容", 1)
        vm.request()

        // Every non-null state ends the refresh spinner. Complete shows a network-error tip,
        // ErrorMessage shows a load-failure tip, and other states only stop the spinner.
        vm.getLoadState().observe(this@FragmentForumDiscover, OffNullObserver {
            setRefreshComplete()

            when (it) {
                LoadState.Complete -> {
                    TipsHelper.show(context, "网络异常")
                }
                is LoadState.ErrorMessage -> {
                    TipsHelper.show(context, "加载失败")
                }
            }
        })
        // Each emission replaces the whole displayed list with a fresh ItemList copy.
        vm.getItems().observe(this@FragmentForumDiscover, OffNullObserver {
            val items = ItemList()
            items.addAll(it)

            setItems(items, 0)
        })
        // Each update count shows a banner through showTip.
        vm.getUpdateCount().observe(this, OffNullObserver {
            showTip(it)
        })
        mRootView.setBackgroundColor(Color.parseColor("#f5f5f5"))
    }

    private fun initView() {
        skeleton().count(10).show(R.layout.cc_item_common_skeleton)
    }

    override fun onLoadMore() {
        vm.loadMore()
    }

    override fun onRefresh() {
        vm.refresh()
    }
}
