/*
 * Builds a reusable list screen: a RecyclerView inside a pull-to-refresh frame, a load-more footer
 * and a skeleton view for the loading, empty and error states. onCreateView inflates the layout
 * once and runs initViews, which binds the views, registers the footer and hooks the refresh
 * handler. Subclasses supply the adapter, onRefresh and onLoadMore, then report results back
 * through setData, addMoreData, showError or showNetError. Those methods set the refresh spinner,
 * the footer state and the skeleton together. Every public helper relies on the lateinit views, so
 * none may be called before onCreateView has run.
 */
package com.dratetia.libraries.clcommunity.ui.feature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.multitype.list.model.FootItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.support.clutils.utils.CollectionUtils
import com.dratetia.support.skeleton.SkeletonRecyclerView

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 通用的列表Fragment
 * <p/>
 * 带有下拉刷新和加载更多
 *
 * @param <A> RecyclerView对应的ListAdapter
 */
abstract class ListFragment2<A : ListAdapter> : Fragment() {

    /**
     * 列表的加载more的footView
     */
    private lateinit var mYFootView: YFootView

    /**
     * 下拉刷新的布局
     */
    private lateinit var mPtrRefresh: DratetiaPtrRefresh
    /**
     * 展示列表的adapter
     */
    private lateinit var mAdapter: A
    protected lateinit var mRecyclerView: RecyclerView
    /**
     * RecyclerView 的layoutManager，默认垂直
     */
    protected var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        /**
         * The setter is private, so subclasses can read the manager but cannot swap it.
         */
        private set
    private lateinit var mFootProvider: FootProvider

    protected lateinit var mRootView: ViewGroup

    /**
     * 提示控件
     */
    protected lateinit var tipsView: TextView

    protected lateinit var skeletonRecyclerView: SkeletonRecyclerView

    /**
     * Order matters: onBeforeInit runs first so a subclass can prepare state before its adapter
     * property is read. The adapter must exist before the footer provider is registered on it, and
     * onInit runs last so it sees every view bound.
     */
    private fun initViews(savedInstanceState: Bundle?) {
        // 在初始化之前
        onBeforeInit()
        // 初始化一些相关属性
        mAdapter = adapter
        if (mAdapter == null) {
            throw NullPointerException("the adapter can not be null")
        }
        mRecyclerView = mRootView.findViewById(R.id.mutiRecyclerView)
        skeletonRecyclerView = mRootView.findViewById(R.id.skeleton)
        // 设置LayoutManager
        mRecyclerView.layoutManager = layoutManager

        // Add the Footer
        mFootProvider = FootProvider()
        // Items of type FootItem in the adapter are drawn by this provider, which hosts the
        // YFootView added below.
        mAdapter.register(FootItem::class.java, mFootProvider)
        mYFootView = YFootView(activity, R.drawable.cllistfragment_selector_list_item_white_gray, mRecyclerView)
        // The footer's "more" callback simply forwards to the subclass's onLoadMore.
        mYFootView.setOnMoreListener(object : YFootView.OnMoreListener {
            override fun getMore() {
                onLoadMore()
            }
        })

        // 设置加载更多的视图
        mFootProvider.addFooter(mYFootView)

        //recycler view 滚动左右偏移
        mPtrRefresh = mRootView.findViewById(R.id.clMulti_main_ptr_frame)
        // A pull starts a refresh only when the default check allows it, which depends on whether
        // the content can still scroll up.
        mPtrRefresh.setPtrHandler(object : PtrHandler {
            public override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }
        })
        // Keeps sideways swipes inside the list from being taken as a pull-down.
        mPtrRefresh.disableWhenHorizontalMove(true)
        mRecyclerView.adapter = mAdapter
        tipsView = mRootView.findViewById(R.id.tvTips)
        onInit(savedInstanceState)
    }

    /**
     * 初始化一些属性
     */
    abstract fun onInit(savedInstanceState: Bundle?)

    abstract val adapter: A

    /**
     * 初始化之前的回调
     */
    protected open fun onBeforeInit() {

    }

    /**
     * 触发刷新的逻辑
     */
    abstract fun onRefresh()

    /**
     * 触发加载更多的逻辑
     */
    abstract fun onLoadMore()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the view is created again, the first root and its state are reused, so initViews and
        // onInit run only once per fragment instance.
        if (!::mRootView.isInitialized) {
            mRootView = inflater.inflate(R.layout.clcom_fragment_common, container, false) as ViewGroup
            initViews(savedInstanceState)
        }
        return mRootView
    }

    /**
     * 添加更多的item
     */
    fun addMoreItems(items: Items) {
        // An empty batch leaves the adapter untouched, but the footer is still reset to its normal
        // state.
        if (CollectionUtils.isNotEmpty(items)) {
            mAdapter.addMoreItems(items)
        }
        setLoadMoreComplete()
    }

    /**
     * 插入Items
     *
     */
    fun insertRangeItems(items: Items, pos: Int) {
        mAdapter.insertRangeItems(items, pos)
    }

    /**
     * 插入数据
     *
     * @param object
     */
    fun insertItem(`object`: Any) {
        mAdapter.insertItem(`object`)
    }

    /**
     * 插入到指定位置
     *
     * @param object
     */
    fun insertItem(`object`: Any, pos: Int) {
        mAdapter.insertItem(`object`, pos)
    }

    fun insertItems(items: Items, pos: Int) {
        mAdapter.insertItems(items, pos)
    }

    /**
     * 移除数据
     *
     * @param object
     */
    fun removeItem(`object`: Any) {
        mAdapter.removeItem(`object`)
    }

    /**
     * Removes the specified range of items
     *
     * @param positionStart the start
     * @param itemCount     the count
     */
    fun removeRangeItemsInScope(positionStart: Int, itemCount: Int) {
        mAdapter.removeRangeItemsInScope(positionStart, itemCount)
    }

    /**
     * 结束下拉刷新
     *
     */
    fun setRefreshComplete() {
        mPtrRefresh.refreshComplete()
    }

    /**
     * 加载更多结束
     *
     */
    fun setLoadMoreOver() {
        mYFootView.setNoMore()
    }

    /**
     * 设置foot正常显示
     */
    fun setLoadMoreComplete() {
        mYFootView.setLoading(false)
    }

    /**
     * 是否显示footer加载更多
     *
     * @param hasLoadMore
     */
    fun setHasLoadMore(hasLoadMore: Boolean) {
        mAdapter.setShowFootView(hasLoadMore)
    }

    /**
     * The image value only acts as a gate: zero or a negative value shows nothing, and any
     * positive value shows the tips text.
     */
    protected fun showNoDataErrorMsg(image: Int, tips: String) {
        if (image > 0) {
            skeletonRecyclerView.showNoData(tips)
        }
    }

    protected fun showNoDataLoading() {
        skeletonRecyclerView.show()
    }

    protected fun hideNoDataLoading() {
        skeletonRecyclerView.hide()
    }

    //真正相关的show数据

    /**
     * 设置数据
     */
    fun setData(data: Any, tips: String = "暂无内容", limit: Int = 0) {
        // limit is the expected page size. For example, limit 20 with 15 items gives 20 > 15, so
        // the footer shows no more; with 20 items it stays loadable. With the default 0, only an
        // empty collection ends loading. A single non-collection object counts as one item.
        val items = Items()
        if (data is Collection<*>) {
            val collection = data as Collection<*>
            if (collection.isEmpty()) {
                showEmpty(tips)
                setLoadMoreOver()
            } else {
                hideNoDataLoading()
                items.addAll(collection)
                if (limit > collection.size) setLoadMoreOver() else setLoadMoreComplete()
            }
        } else {
            hideNoDataLoading()
            items.add(data)
            if (limit > 1) setLoadMoreOver() else setLoadMoreComplete()
        }
        // The adapter contents are replaced even when the list is empty, so earlier items are
        // cleared, and then the refresh spinner is stopped.
        mAdapter.setItems(items)
        setRefreshComplete()
    }

    fun showEmpty(tips: String = "暂无内容") {
        skeletonRecyclerView.showNoData(tips)
    }

    /**
     * 加载失败
     */
    fun showError(msg: String = "加载失败，点击重新加载", loadMore: Boolean = false) {
        // The spinner is stopped first. With no items, the error is shown full-screen in the
        // skeleton. Otherwise the existing items stay visible and a toast is shown, with the
        // footer error added only for a failed load-more.
        setRefreshComplete()
        if (mAdapter.items.isEmpty()) {
            skeletonRecyclerView.showTips(msg)
        } else {
            if (loadMore) {
                showLoadMoreError(msg)
            }
            TipsHelper.show(context, msg)
        }
    }

    /**
     * 加载无网
     * @param isLoadMore 是否在加载更多时
     */
    fun showNetError(isLoadMore: Boolean = false) {
        setRefreshComplete()
        if (mAdapter.items.isEmpty()) {
            // The retry action shows the skeleton loading state again and restarts a full refresh.
            skeletonRecyclerView.showNetError {
                showNoDataLoading()
                onRefresh()
            }
        } else {
            if (isLoadMore) {
                showLoadMoreError("网络不给力，点击重新加载")
            }
            TipsHelper.show(context, "网络不给力")
        }
    }

    /**
     * 加载更多时，加载错误
     */
    fun showLoadMoreError(msg: String = "点击重新加载") {
        mYFootView.showLoadError(msg, true)
    }

    /**
     * 添加更多数据
     */
    fun addMoreData(data: Any, limit: Int = 0) {
        // Unlike setData, this leaves the skeleton and the refresh spinner alone. The same
        // page-size rule decides the footer: limit 10 with 4 items ends loading.
        val items = Items()
        if (data is Collection<*>) {
            val collection = data as Collection<*>
            if (collection.isEmpty()) {
                setLoadMoreOver()
            } else {
                if (limit > collection.size) setLoadMoreOver() else setLoadMoreComplete()
                items.addAll(collection)
            }
        } else {
            items.add(data)
            if (limit > 1) setLoadMoreOver() else setLoadMoreComplete()
        }
        // This is also reached when the collection is empty, passing an empty batch to the
        // adapter.
        mAdapter.addMoreItems(items)
    }
}
