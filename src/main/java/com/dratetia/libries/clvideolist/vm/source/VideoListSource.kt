package com.dratetia.libries.clvideolist.vm.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libries.clvideolist.helper.NetworkState2
import com.dratetia.libries.clvideolist.model.PageVideo
import com.dratetia.support.cldata.CLData
import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The community server's video lists: the pages of a feature's videos. */
class VideoListSource {

    @HOST(releaseUrl = "https://api.example/forum/", needSystemParam = true, signMethod = 1)
    internal interface VideoApi {
        /** A page of the feature's videos from pos (null: the first page). */
        @GET("video/feature")
        fun getFeatureVideos(
            @Query("feature_id") featureId: String?,
            @Query("pos") pos: String?,
            @Query("feature_type") featureType: String?
        ): Call<PageResponse>
    }

    /** The server's answer: code 1 means done, else msg says why not. */
    internal class PageResponse {
        var code = 0
        var msg: String? = null
        var data: PageVideo? = null
    }

    /** Loads the page from pos (of the feature's type, if given): loading first, then the page or why it failed. */
    fun loadPage(pos: String?, featureId: String?, featureType: String? = null): LiveData<NetworkState2<PageVideo>> {
        val result = MutableLiveData<NetworkState2<PageVideo>>()
        result.value = NetworkState2.loading()
        CLData.create(VideoApi::class.java).getFeatureVideos(featureId, pos, featureType).enqueue(object : Callback<PageResponse> {
            override fun onResponse(call: Call<PageResponse>, response: Response<PageResponse>) {
                val body = response.body()
                result.value = if (body != null && body.code == 1) {
                    NetworkState2.success(body.data)
                } else {
                    NetworkState2.error(body?.msg ?: "网络不给力")
                }
            }

            override fun onFailure(call: Call<PageResponse>, t: Throwable) {
                result.value = NetworkState2.error("网络不给力")
            }
        })
        return result
    }
}
