package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResponse
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.SubForumAdapter
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cldata.CLData
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.cllistfragment.ListFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The forums of the category [loadByCategory] was given, in the host's forum list's side drawer; a pick
 * goes to the screen's `onForumSelected`.
 */
class SubForumFragment : ListFragment<ListAdapter>(), SubForumAdapter.Callback {

    /** The screen hears whether the list has anything to show. */
    interface SubForumCallback {
        fun onStateChanged(isListEmpty: Boolean)
    }

    object ForumListFragmentFactory {
        @JvmStatic
        fun create(handleType: Int) = SubForumFragment().apply {
            arguments = Bundle().apply { putInt("type", handleType) }
        }
    }

    private lateinit var adapter: SubForumAdapter

    /** Where the next page of the category starts; null for its first page. */
    var pos: String? = null
    private var categoryId: String? = null

    override fun initData() {
        adapter = SubForumAdapter(this, arguments?.getInt("type") ?: 0)
    }

    override fun getListAdapter(): ListAdapter = adapter

    override fun onInit(savedInstanceState: Bundle?) {
        setLoadMoreOver()
    }

    fun loadByCategory(categoryId: String?) {
        this.categoryId = categoryId
        pos = null
        CLData.create(ForumApi::class.java).getForumsByCategory(categoryId, pos, "20")
                .enqueue(object : Callback<ForumListResponse> {
                    override fun onResponse(call: Call<ForumListResponse>, response: Response<ForumListResponse>) {
                        if (!isAdded) return
                        setRefreshComplete()
                        hideNoDataLoading()
                        val data = response.body()?.data
                        pos = data?.pos
                        val items = Items()
                        data?.getForum()?.let { items.addAll(it) }
                        setItems(items)
                        (activity as? SubForumCallback)?.onStateChanged(items.isEmpty())
                    }

                    override fun onFailure(call: Call<ForumListResponse>, t: Throwable) {
                        if (!isAdded) return
                        setRefreshComplete()
                        hideNoDataLoading()
                        (activity as? SubForumCallback)?.onStateChanged(true)
                    }
                })
    }

    override fun onRefresh() {
        pos = null
        loadByCategory(categoryId)
    }

    override fun onLoadMore() {}

    override fun onForumSelected(fid: String, name: String, carType: Int) {
        (activity as? ForumListByCategoryActivity)?.onForumSelected(fid, name, carType)
    }
}
