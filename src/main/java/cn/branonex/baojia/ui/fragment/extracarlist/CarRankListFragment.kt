/*
 * Shows one car ranking as a paged list. The rank type arrives through the fragment arguments and
 * is read in onInit. Each request sends the rank type, the paging cursor mPos and the filter map
 * params. Only one request is kept in flight, because starting a new request cancels the previous
 * one. On each response, applyData builds adapter rows, picking the row type from rankType, and
 * then advances mPos. The mPos cursor is shared by refresh, load-more and applyData.
 */
package cn.branonex.baojia.ui.fragment.extracarlist

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import cn.branonex.baojia.analytics.Analytics
import cn.branonex.baojia.api.ApiService
import cn.branonex.baojia.model.ApiResponse2
import cn.branonex.baojia.model.FilterCondition
import cn.branonex.baojia.model.RankData
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.RankListAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemNumberViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemPopularViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.CarItemSafeViewProvider
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.network.ApiServiceFactory
import com.dratetia.support.cllistfragment.ListFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * 排行版单独列表页面
 */
class CarRankListFragment : ListFragment<RankListAdapter>() {
    /**
     * The value "1" selects number rows and the sales event, and "2" selects popular rows and the
     * popularity event. Any other value, including "", selects safe rows.
     */
    private var rankType = ""

    /**
     * Reset to FIRST_POS on refresh and replaced by data.pos after each response. A match with
     * FIRST_POS marks the first page.
     */
    private var mPos: String? = null
    /**
     * Entries are only ever put and never removed, so keys from earlier applyFilters calls stay in
     * later requests.
     */
    private var params: HashMap<String, String>? = null
    /**
     * Kept so requestData can cancel an older request before sending a new one.
     */
    private var currentCall: Call<ApiResponse2<RankData>>? = null

    /**
     * 应用筛选条件
     */
    fun applyFilters(listData: List<FilterCondition>?, model_type: String) {
        params = params ?: HashMap()
        params?.apply {
            put("model_type", model_type)
            // A filter is added only when both its selected value and its condition_field are
            // non-null. Otherwise it is skipped silently.
            listData?.forEach { filter ->
                filter.currentSelect?.value?.let { value ->
                    filter.condition_info?.condition_field?.let { field ->
                        put(field, value)
                    }
                }
            }
        }
        // Restarts from the first page so the new filters apply from the top.
        onRefresh()
    }

    override fun onInit(savedInstanceState: Bundle?) {
        if (arguments != null) {
            arguments?.let { bundle ->
                rankType = bundle.getString("rankType")
            }
        }
        mPos = ListFragment.FIRST_POS
        requestData()
        mRecyclerView.isVerticalScrollBarEnabled = false
    }

    /**
     * Sends the cursor left by the last response.
     */
    override fun onLoadMore() = requestData()

    override fun onRefresh() {
        mPos = ListFragment.FIRST_POS
        requestData()
    }

    override fun createAdapter() = RankListAdapter()

    private fun requestData() {
        // Before any filters have been applied, requests are sent with model_type "1".
        if (null == params) {
            params = HashMap<String, String>().apply {
                put("model_type", "1")
            }
        }
        // Cancelling stops a late older page from being applied. onFailure returns early for
        // cancelled calls, so no toast is shown.
        currentCall?.apply {
            if (!isCanceled) {
                cancel()
            }
        }
        currentCall = ApiServiceFactory.create(ApiService::class.java)
                .getRankList(rankType, mPos, params)
        currentCall?.enqueue(object : Callback<ApiResponse2<RankData>> {
            override fun onResponse(call: Call<ApiResponse2<RankData>>?, response: Response<ApiResponse2<RankData>>?) {
                // Returns before touching views once the host activity is gone.
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return
                }
                setRefreshComplete()
                hideNoDataLoading()
                // A null body or null data only ends the loading state. The items and mPos stay
                // unchanged.
                response?.body()?.data?.apply {
                    applyData(this)
                }
            }

            override fun onFailure(call: Call<ApiResponse2<RankData>>?, throwable: Throwable?) {
                if (call?.isCanceled == true || ActivityUtils.isActivityDestroyed(activity)) {
                    return
                }
                setRefreshComplete()
                hideNoDataLoading()
                Toast.makeText(activity, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun applyData(data: RankData) {
        val adapterData = Items()
        // The title row is added only on the first page, and only when common.desc is non-empty.
        if (mPos == ListFragment.FIRST_POS) {
            data.common?.apply {
                if (!TextUtils.isEmpty(desc)) {
                    adapterData.add(RankTitleViewProvider.TitleItem(desc))
                }
            }
        }
        data.lists?.also {
            mRecyclerView.visibility = View.VISIBLE
            if (TextUtils.equals("1", rankType)) {
                it.forEach { item ->
                    adapterData.add(CarItemNumberViewProvider.CarItemNumberItem(item, 0))
                }
            } else if (TextUtils.equals("2", rankType)) {
                it.forEach { item ->
                    adapterData.add(CarItemPopularViewProvider.CarItemPopularItem(item))
                }
            } else {
                it.forEach { item ->
                    adapterData.add(CarItemSafeViewProvider.CarItemSafeItem(item))
                }
            }
            // The second argument is true only on the first page. LIMIT is passed as the page
            // size.
            setItems(adapterData, mPos == ListFragment.FIRST_POS, LIMIT)
        } ?: run {
            if (mPos == ListFragment.FIRST_POS) {
                mRecyclerView.visibility = View.GONE
            }
            handlerErrorMsg(mPos == ListFragment.FIRST_POS, "暂无内容", "暂无内容")
        }
        // If pos is missing, mPos stays the same, so the next load-more asks for the same position
        // again.
        data.pos?.apply {
            mPos = this
        }
    }

    /**
     * The exposure event is sent on every resume, not only on first display.
     */
    override fun onResume() {
        super.onResume()
        if (TextUtils.equals(rankType, "1")) {
            Analytics.onEvent(activity, "732_xlbV1.1.0", "销量榜曝光")
        } else if (TextUtils.equals(rankType, "2")) {
            Analytics.onEvent(activity, "732_rqbV1.1.0", "人气榜曝光")
        } else {
            Analytics.onEvent(activity, "732_aqbV1.1.0", "安全榜曝光")
        }
    }

    companion object {
        private const val LIMIT = 20

        @JvmStatic
        fun newInstance(rankType: String): CarRankListFragment {
            return CarRankListFragment().apply {
                arguments = Bundle().apply {
                    putString("rankType", rankType)
                }
            }
        }
    }
}
