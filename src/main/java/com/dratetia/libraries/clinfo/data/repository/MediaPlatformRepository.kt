package com.dratetia.libraries.clinfo.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clinfo.api.CategoryService
import com.dratetia.libraries.clinfo.model.base.ApiResponse
import com.dratetia.libraries.clinfo.model.base.TopicListData
import com.dratetia.libraries.clinfo.model.info.BannerData
import com.dratetia.libraries.clinfo.model.info.BannerItem2
import com.dratetia.libraries.clinfo.model.info.TagItem
import com.dratetia.libraries.clinfo.model.info.TopicItem
import com.dratetia.support.network.ApiServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Asks the news server for a list's topics, banners and tags; each answer (null on failure) arrives as LiveData. */
class MediaPlatformRepository {

    private val service = ApiServiceFactory.create(CategoryService::class.java)

    fun getListInfo(pos: String?, limit: Int, from: String?, reportPosition: String?, tagId: String?): LiveData<ApiResponse<TopicListData<TopicItem>>?> =
        load(service.getListInfo(pos, limit, from, reportPosition, tagId)) { it }

    fun getBanner(position: Int, reportPosition: String?): LiveData<BannerData> =
        load(service.getBanner(position, reportPosition)) { it?.data ?: BannerData() }

    fun getNewCommonBanner(): LiveData<List<BannerItem2>?> = load(service.getNewCommonBanner()) { it?.data }

    fun getTags(tagId: String?, selectId: String?): LiveData<List<TagItem>?> = load(service.getTags(tagId, selectId)) { it?.data }

    private fun <R, T> load(call: Call<R>, map: (R?) -> T): LiveData<T> {
        val result = MutableLiveData<T>()
        call.enqueue(object : Callback<R> {
            override fun onResponse(call: Call<R>, response: Response<R>) {
                result.value = map(response.body())
            }

            override fun onFailure(call: Call<R>, t: Throwable) {
                result.value = map(null)
            }
        })
        return result
    }
}
