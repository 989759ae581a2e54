/*
 * Shows a non-paged list of circle forums whose type comes from the fragment arguments, with data
 * loaded by CircleMyForumViewModel. initData reads the type and subscribes to EventBus, onDestroy
 * unsubscribes, and onInit creates the view model, binds the empty state and starts the first
 * request. Pull-to-refresh, the adapter callback and CircleRefreshEvent all reload through
 * viewModel.refresh.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.base.EmptyStateBinder
import com.dratetia.libraries.clcommunity.event.CircleRefreshEvent
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.MyCircleAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.CircleMyForumViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.MainCircleForumDecoration
import com.dratetia.support.cllistfragment.ListFragment2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentMyCircle : ListFragment2<MyCircleAdapter>() {

    companion object {
        @JvmStatic
        fun newInstance(type: Int) = FragmentMyCircle().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }

    private lateinit var viewModel: CircleMyForumViewModel

    private var circleType = 1

    override fun initData() {
        super.initData()
        // Bundle.getInt gives 0 for a missing key, so the fallback of 1 applies only when there
        // are no arguments at all.
        circleType = arguments?.getInt("type") ?: 1

        EventBus.getDefault().register(this)
    }

    override fun getAdapter(): MyCircleAdapter {
        return MyCircleAdapter(circleType) {
            onRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: CircleRefreshEvent) {
        // Relies on onInit having already assigned the lateinit viewModel.
        viewModel.refresh()
    }

    override fun onInit(bundle: Bundle?) {
        setHasLoadMore(false)
        viewModel = ViewModelProviders.of(this).get(CircleMyForumViewModel::class.java)
        recyclerView.addItemDecoration(MainCircleForumDecoration())
        EmptyStateBinder.bind(viewModel, this, "暂无车轮会内容")
        viewModel.request()
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    override fun onLoadMore() {

    }

}
