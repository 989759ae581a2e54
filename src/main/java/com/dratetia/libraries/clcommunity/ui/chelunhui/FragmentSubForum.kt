package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResponse
import com.dratetia.libraries.clcommunity.model.chelunhui.SubForumHeadModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.SubForumAdapter
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.cldata.CLData
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.cllistfragment.ListFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The forums of one category, headed by the category's own forum; a pick goes to [ForumPicker]. */
class FragmentSubForum : ListFragment<ListAdapter>(), SubForumAdapter.Callback {

    /** The screen hears whether the list has anything to show. */
    interface SubForumCallback {
        fun hide(isHide: Boolean)
    }

    private lateinit var adapter: SubForumAdapter
    private var handleType = 0

    override fun initData() {
        handleType = arguments?.getInt("type") ?: 0
        adapter = SubForumAdapter(this, handleType)
    }

    override fun getListAdapter(): ListAdapter = adapter

    override fun onInit(savedInstanceState: Bundle?) {
        setLoadMoreOver()
        load()
    }

    override fun onRefresh() = load()

    override fun onLoadMore() {}

    private fun load() {
        CLData.create(ForumApi::class.java).getForumsByCategory(arguments?.getString("category_id"), null, null)
                .enqueue(object : Callback<ForumListResponse> {
                    override fun onResponse(call: Call<ForumListResponse>, response: Response<ForumListResponse>) {
                        if (!isAdded) return
                        setRefreshComplete()
                        hideNoDataLoading()
                        val data = response.body()?.data
                        val items = Items()
                        data?.get("head")?.firstOrNull()?.let { items.add(SubForumHeadModel(it)) }
                        data?.get("forum")?.let { items.addAll(it) }
                        setItems(items)
                        (activity as? SubForumCallback)?.hide(items.isEmpty())
                    }

                    override fun onFailure(call: Call<ForumListResponse>, t: Throwable) {
                        if (!isAdded) return
                        setRefreshComplete()
                        hideNoDataLoading()
                        (activity as? SubForumCallback)?.hide(true)
                    }
                })
    }

    override fun onForumSelected(fid: String, name: String, carType: Int) {
        ForumPicker.pick(requireContext(), fid, name, carType, handleType, arguments?.getString("tid"))
    }

    companion object {
        @JvmStatic
        fun create(name: String?, tid: String?, categoryId: String?, carType: Int, type: Int): FragmentSubForum {
            val fragment = FragmentSubForum()
            fragment.arguments = Bundle().apply {
                putString("name", name)
                putString("tid", tid)
                putString("category_id", categoryId)
                putInt("car_type", carType)
                putInt("type", type)
            }
            return fragment
        }
    }
}
