/*
 * Exposes the recommend feed in three streams: first request, pull-to-refresh and load-more. Each
 * trigger switches to a fresh repository load using the current pos cursor, and maps the result
 * through one shared conversion. That conversion turns the response into a flat list of models,
 * inserts ad models on the first page, and advances pos after each success.
 */
package com.dratetia.libraries.clcommunity.ui.main.vm

import android.text.TextUtils
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.banner.MainTopBannerModel
import com.dratetia.libraries.clcommunity.model.banner.MainTopNewBannerModel
import com.dratetia.libraries.clcommunity.model.recommend.RecommendResponse
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.adapter.ad.MainRecommendAdModel
import com.dratetia.libraries.clcommunity.ui.main.util.RecommendListUtils
import com.dratetia.libraries.clcommunity.ui.main.repository.RecommendRepository
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class RecommendViewModel : ViewModel() {

    /**
     * Cursor sent with each load; null or "0" marks the first page and is replaced from each
     * successful response.
     */
    private var pos: String? = null
    private val repository = RecommendRepository()
    private val requestTrigger = MutableLiveData<Void?>()
    private val refreshTrigger = MutableLiveData<Void?>()
    private val loadMoreTrigger = MutableLiveData<Void?>()

    /**
     * Shared by all three streams, so a success from any of them moves pos for the next request.
     */
    val function = Function<Resource<RecommendResponse?>, Resource<List<Any>?>> {

        var resourceList = Resource.empty<List<Any>?>()
        if (LoadState.Status.SUCCESS == it.status) {
            // Parsed models with nulls dropped; an empty result becomes null, which skips ad
            // insertion and yields an empty success list.
            val responseData =
                    mutableListOf<Any>().apply { it.data?.data?.data?.let { RecommendListUtils.parseModels(it) }?.forEach { modelView -> modelView?.let { add(it) } } }.takeIf { list -> list.isNotEmpty() }
            /**
                 * 推荐列表广告
                 */
            responseData?.let { datas ->
                if (TextUtils.isEmpty(pos) || "0" == pos) {
                    // Runs before the ads are inserted, so the banner ends up last and the ad
                    // indexes are counted with it in place.
                    datas.moveAdToEnd()
                    CommunityUtils.getString(R.string.clcom_recommend_ad).trim().takeIf { it.isNotEmpty() }?.let {
                        // Inserts at index 7, or appends when there are fewer items; with 5 items
                        // it lands at index 5.
                        datas.add(if (responseData.size < 7) responseData.size else 7, MainRecommendAdModel(it))
                    }
                    CommunityUtils.getString(R.string.clcom_recommend_video_ad).trim().takeIf { it.isNotEmpty() }?.let {
                        // Counted after the first ad is added: 12 items take the first ad at 7,
                        // then this one at 10 of 13.
                        datas.add(if (responseData.size < 10) responseData.size else 10, MainRecommendAdModel(it))
                    }
                }
            }
            // Each topic is followed directly by its replies, so they appear as separate rows.
            val list = mutableListOf<Any>()
            responseData?.forEach {
                list.add(it)
                (it as? MainTopicModel)?.let {
                    val replys = it.replys
                    if (replys?.isNotEmpty() == true) {
                        list.addAll(replys)
                    }
                }
            }
            resourceList = Resource.success(list)
            pos = it.data?.data?.pos
        } else {
            // Failure keeps the data empty and carries over only the status and message.
            resourceList.status = it.status
            resourceList.message = it.message
        }
        return@Function resourceList
    }

    // 网络请求数据
    var requestData: LiveData<Resource<List<Any>?>>
    // 下拉刷新数据
    val refreshData: LiveData<Resource<List<Any>?>>
    // 加载更多数据
    val loadMoreData: LiveData<Resource<List<Any>?>>

    init {
        // Each new trigger drops the previous load's source, and the load reads pos at trigger
        // time.
        val requestTransformations = Transformations.switchMap(requestTrigger) { repository.load(pos) }
        requestData = Transformations.map(requestTransformations, function)
        val refreshTransformations = Transformations.switchMap(refreshTrigger) { repository.load(pos) }
        refreshData = Transformations.map(refreshTransformations, function)
        val loadMoreTransformations = Transformations.switchMap(loadMoreTrigger) { repository.load(pos) }
        loadMoreData = Transformations.map(loadMoreTransformations, function)
    }


    fun triggerRequest() {
        // Setting null still counts as a change, so each call starts a new load.
        requestTrigger.value = null
    }

    fun loadMore() {
        loadMoreTrigger.value = null
    }

    fun refresh() {
        refreshTrigger.value = null
    }


    /**
     * banner广告要放在最下面
     */
    private fun MutableList<Any>.moveAdToEnd() {
        // Ends with the index of the last banner of either type.
        var index = -1
        for ((i, item) in this.withIndex()) {
            when (item) {
                is MainTopBannerModel, is MainTopNewBannerModel -> {
                    index = i
                }
            }
        }
        // Only moves a banner that is not already first.
        if (index > 0) {
            add(removeAt(index))
        }
    }
}
