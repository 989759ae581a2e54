/*
 * Shows a paged ranking list of cars, where the kind of ranking comes from a rank type string
 * stored in the fragment arguments by newInstance. onInit reads that type, resets the paging
 * cursor and sends the first request. Refresh resets the cursor, while load-more sends the cursor
 * the server last returned. Each Retrofit response goes through renderRankData, which builds the
 * list items and stores the next cursor. setFilterParams merges filter choices into a shared
 * params map that every later request sends.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy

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
import cn.branonex.baojia.ui.fragment.extracarlist.provider.RankTitleViewProvider
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.support.network.ApiServiceFactory
import com.dratetia.support.cllistfragment.ListFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.jvm.JvmStatic

class EvCarRankListFragment : ListFragment<RankListAdapter>() {
    /**
     * Paging cursor sent with each request. FIRST_POS marks the first page; after that it holds
     * the pos returned by the previous response.
     */
    private var mPos: String? = null
    private var rankType: String = ""
    /**
     * Created lazily and shared by all requests. Entries are only added or overwritten, never
     * removed, so earlier filter choices stay in effect across calls.
     */
    private var params: HashMap<String, String>? = null
    override fun createAdapter(): RankListAdapter {
        return RankListAdapter()
    }

    fun setFilterParams(list: List<FilterCondition>?, modelType: String) {
        if (params == null) {
            params = HashMap()
        }
        val filterParams = params
        if (filterParams != null) {
            filterParams.put("model_type", modelType)
            if (list != null) {
                // A filter missing either its selection or its condition info is skipped. For
                // example, condition_field "price" with a selected value "10" stores price=10.
                for (filter in list) {
                    var key: String? = null
                    if (filter.currentSelect != null) {
                        key = filter.currentSelect.value
                    }
                    var value: String? = null
                    //筛选条件里的具体字段。筛选上送接口时，拿此字段作 key值，filter.currentSelect.value作 value值。
                    if (filter.condition_info != null) {
                        value = filter.condition_info.condition_field
                    }
                    if (key != null && value != null) {
                        filterParams.put(value, key)
                    }
                }
            }
        }
        // Reloads from the first page so the new filters take effect.
        onRefresh()
    }

    override fun onInit(savedInstanceState: Bundle?) {
        if (arguments != null) {
            val bundle = arguments
            if (bundle != null) {
                rankType = bundle.getString(RANK_TYPE)
            }
        }
        mPos = ListFragment.FIRST_POS
        requestRankList()
        mRecyclerView.setVerticalScrollBarEnabled(false)
    }

    override fun onLoadMore() {
        requestRankList()
    }

    override fun onRefresh() {
        mPos = ListFragment.FIRST_POS
        requestRankList()
    }

    private fun renderRankData(item: RankData) {
        val items = Items()
        // The title row appears only on the first page, and only when the response carries a
        // non-empty description.
        if (mPos == ListFragment.FIRST_POS && item.common != null && !TextUtils.isEmpty(item.common.desc)) {
            items.add(RankTitleViewProvider.TitleItem(item.common.desc))
        }
        if (item.lists != null) {
            mRecyclerView.setVisibility(View.VISIBLE)
            val cars = item.lists
            for (item in cars) {
                // A rank type of "1" uses display style 1; any other value uses style 2.
                if (TextUtils.equals("1", rankType)) {
                    //纯电动
                    items.add(CarItemNumberViewProvider.CarItemNumberItem(item, 1))
                } else {
                    items.add(CarItemNumberViewProvider.CarItemNumberItem(item, 2))
                }
            }
            // The flag tells setItems whether these rows belong to the first page; LIMIT is passed
            // along with it.
            setItems(items, mPos == ListFragment.FIRST_POS, LIMIT)
        } else {
            // The list is hidden only when the first page is empty, so rows already shown stay
            // visible if a later page comes back empty.
            if (mPos == ListFragment.FIRST_POS) {
                mRecyclerView.setVisibility(View.GONE)
            }
            handlerErrorMsg(mPos == ListFragment.FIRST_POS, "暂无内容", "暂无内容")
        }
        // The cursor is updated after rendering, so the first-page checks above still see the
        // cursor the request was sent with.
        if (item.pos != null) {
            mPos = item.pos
        }
    }

    override fun onResume() {
        super.onResume()
        // The exposure event depends on the rank type; any value other than "1" or "2" logs the
        // third event.
        if (TextUtils.equals(rankType, "1")) {
            Analytics.onEvent(getActivity(), "732_xnyxlphV1.1.0", "纯电动销量排行曝光")
        } else if (TextUtils.equals(rankType, "2")) {
            Analytics.onEvent(getActivity(), "732_xnyxlphV1.1.0", "插电混合向量排行曝光")
        } else {
            Analytics.onEvent(getActivity(), "732_aqbV1.1.0", "安全榜曝光")
        }
    }

    private fun requestRankList() {
        if (params == null) {
            params = HashMap()
        }
        ApiServiceFactory.create(ApiService::class.java).getEvCarRankList(rankType, mPos, params).enqueue(object : Callback<ApiResponse2<RankData>> {
            override fun onResponse(call: Call<ApiResponse2<RankData>>?, response: Response<ApiResponse2<RankData>>?) {
                // The callback can arrive after the activity is gone, so it returns before
                // touching any views.
                if (ActivityUtils.isActivityDestroyed(getActivity())) {
                    return
                }
                // Loading indicators are stopped before the body is checked. When the body or its
                // data is null, nothing is rendered and mPos stays unchanged.
                setRefreshComplete()
                hideNoDataLoading()
                val body = response?.body()
                if (body != null) {
                    val item = body.data
                    if (item != null) {
                        renderRankData(item)
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse2<RankData>>?, throwable: Throwable?) {
                if (ActivityUtils.isActivityDestroyed(getActivity())) {
                    return
                }
                setRefreshComplete()
                hideNoDataLoading()
                // The cursor is left as it was, so the next load-more asks for the same page
                // again.
                Toast.makeText(getActivity(), "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show()
            }
        })
    }

    companion object {
        private const val LIMIT = 20
        const val RANK_TYPE = "rankType"

        @JvmStatic
        fun newInstance(rankType: String): EvCarRankListFragment {
            val fragment = EvCarRankListFragment()
            val bundle = Bundle()
            bundle.putString(RANK_TYPE, rankType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
