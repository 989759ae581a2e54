/*
 * Shows a paged list of car-series entries for one series type, driven by a view model. The type
 * comes from the "type" argument and is passed to the adapter. loadCategory starts a first load,
 * and refresh and load-more go to the same view model. Four observed live values push first pages,
 * later pages and their load states back into the list, with 20 as the page size.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.CircleSubCarAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.CircleCarSeriesViewModel
import com.dratetia.support.cllistfragment.ListFragment2

class FragmentCircleSubCarSeries: ListFragment2<CircleSubCarAdapter>() {
    companion object FACTORY {
        fun newInstance(type: Int): FragmentCircleSubCarSeries {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = FragmentCircleSubCarSeries()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initArguments() {
        super.initArguments()
        // Falls back to 1 only when arguments are null; with arguments present but no "type" key,
        // getInt yields 0.
        seriesType =arguments?.getInt("type")?:1
    }

    private lateinit var viewModel: CircleCarSeriesViewModel

    private var seriesType: Int = 1

    override fun createAdapter(): CircleSubCarAdapter {
        return CircleSubCarAdapter(seriesType)
    }


    /**
     * Null ids are ignored. onInit must run first, since calling this before viewModel is assigned
     * throws for an uninitialised lateinit.
     */
    fun loadCategory(id: String?) {
        id ?: return
        viewModel.requestCategory(id)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(CircleCarSeriesViewModel::class.java)
        viewModel.getSubData().observe(this, OffNullObserver {
            setData(it, null, 20)
        })

        viewModel.getNextSubData().observe(this, OffNullObserver {
            appendData(it, 20)
        })

        // Maps the first-page state to the list view, using a default text when the error message
        // is null.
        viewModel.getSubState().observe(this, OffNullObserver {
            when (it) {
                LoadState.Empty -> showEmpty("暂无车轮会")
                LoadState.Complete -> showLoadComplete()
                is LoadState.ErrorMessage -> showError(it.message ?: "加载失败")
            }
        })


        // For later pages, Empty ends paging, while errors show the same default text when the
        // message is null.
        viewModel.getSubNextState().observe(this, OffNullObserver {
            when (it) {
                LoadState.Empty -> setLoadMoreOver()
                LoadState.Complete -> setLoadMoreComplete(true)
                is LoadState.ErrorMessage -> showLoadMoreError(it.message ?: "加载失败", true)
            }
        })


    }

    override fun onLoadMore() {
        viewModel.requestCategoryMore()
    }

    override fun onRefresh() {
        viewModel.requestCategoryRefresh()
    }


}
