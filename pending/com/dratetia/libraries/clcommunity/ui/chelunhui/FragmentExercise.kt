/*
 * Shows a two-column grid of forum activity items for one forum id, fed by a view model that emits
 * separate states for the first load, paging and pull-to-refresh. setUp checks the "fid" argument,
 * builds the grid and adapter, attaches the three observers and only then starts the first load.
 * The adapter, footer and tips view are shared by all three observers: the first load and refresh
 * replace the items, while paging appends them.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.dratetia.libraries.clcommunity.event.ForumRefreshEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.NetworkState
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.BlockItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.ExerciseAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumActivityListViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumViewModelFactory
import com.dratetia.libraries.clcommunity.ui.main.util.ExerciseDecoration
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipsHelper
import org.greenrobot.eventbus.EventBus

class FragmentExercise : ForumBaseFragment() {

    private lateinit var adapter: ExerciseAdapter
    private lateinit var viewModel: ForumActivityListViewModel

    companion object {

        /**
         * Stores the id under the "fid" key that setUp reads back; a null or empty id makes setUp
         * finish the host activity.
         */
        fun newInstance(fid: String): Fragment {
            val args = Bundle()
            args.putString("fid", fid)
            val fragment = FragmentExercise()
            fragment.arguments = args
            return fragment
        }

    }

    override fun setUp() {
        // Assigned before the argument check, so this lateinit field is set even when setUp
        // returns early.
        adapter = ExerciseAdapter("340_chelunhui_detail")
        val fid = arguments?.getString("fid")
        // On a missing id, setUp returns before any view model, observer or load is created.
        if (fid.isNullOrEmpty()) {
            TipsHelper.showTips(activity, "非法参数")
            activity?.finish()
            return
        }

        val manager = GridLayoutManager(activity, 2)
        // Block items take one column, everything else spans the full width
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A position holding a BlockItem takes 1 of the 2 spans, so two blocks share a
                // row; every other row, such as the footer or a section item, takes both spans.
                return if (adapter.onFlattenClass(adapter.getItem(position)) == BlockItem::class.java) 1 else 2
            }
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ExerciseDecoration())
        adapter.addFooter(footerView)
        recyclerView.setBackgroundColor(Color.WHITE)
        // The factory receives fid, so the view model loads that forum's list and is scoped to
        // this fragment.
        viewModel = ViewModelProviders.of(this, ForumViewModelFactory(fid))[ForumActivityListViewModel::class.java]

        // The first load drives the full-screen tips view; an empty success shows the no-data tip
        // and hides the footer.
        viewModel.loadStatus.observe(this, Observer<Resource<List<Any>>> { resource ->
            if (resource != null) {
                when (resource.status) {
                    NetworkState.Status.LOADING -> {
                        tipsView.showLoading()
                    }
                    NetworkState.Status.ERROR -> {
                        tipsView.showNetError(object : LoadingDataTipsView.OnReloadListener {
                            override fun onReload() {
                                // Retry repeats the full first load, not a page request.
                                viewModel.load()
                            }
                        })
                    }
                    NetworkState.Status.SUCCESS -> {
                        tipsView.hide()
                        val list = resource.data
                        if (list?.isNotEmpty() == true) {
                            footerView.loadComplete(false)
                            adapter.setItems(resource.data)
                        } else {
                            tipsView.showNoData("无数据")
                            footerView.hide()
                        }
                    }
                    else -> {
                    }
                }
            }
        })

        // Paging only updates the footer; an empty page hides it as the end of the list, and any
        // status not listed resets it.
        viewModel.moreStatus.observe(this, Observer<Resource<List<Any>>> { resource ->
            if (resource != null) {
                when (resource.status) {
                    NetworkState.Status.LOADING -> footerView.showLoading()
                    NetworkState.Status.ERROR -> footerView.showError("点击重新加载", true)
                    NetworkState.Status.SUCCESS -> {
                        tipsView.hide()
                        val list = resource.data
                        if (list?.isNotEmpty() == true) {
                            adapter.addItems(resource.data)
                            footerView.loadComplete(false)
                        } else {
                            footerView.hide()
                        }
                    }
                    else -> footerView.loadComplete(false)
                }
            }
        })

        viewModel.refreshStatus.observe(this, Observer<Resource<List<Any>>> { resource ->
            refreshLayout.refreshComplete()
            if (resource != null) {
                when (resource.status) {
                    NetworkState.Status.SUCCESS -> {
                        val list = resource.data
                        // An empty or failed refresh leaves the current items in place.
                        if (list?.isNotEmpty() == true) {
                            footerView.loadComplete(false)
                            adapter.setItems(resource.data)
                        }
                    }
                    else -> {
                    }
                }
            }
        })

        // The footer stays hidden until a successful first load calls loadComplete on it.
        footerView.hide()
        viewModel.load()
    }

    override fun onRefresh() {
        // Posts a ForumRefreshEvent on the default bus so any subscribers can react, then reloads;
        // results arrive through refreshStatus.
        EventBus.getDefault().post(ForumRefreshEvent())
        viewModel.refresh()
    }

    override fun onLoadMore() {
        // The next page's results arrive through the moreStatus observer.
        viewModel.more()
    }
}
