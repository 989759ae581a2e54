package com.dratetia.libraries.clcommunity.ui.activity.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.ApiDratetiaBranonexCn
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.model.BaseResponse
import com.dratetia.libraries.clcommunity.model.activity.ActivityListResponse
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** An activity's topics from the server, page by page, hottest or newest first, with the request's state. */
class ActivityAlbumData {
    private val response = MutableLiveData<ActivityListResponse?>()
    private val state = MutableLiveData<LoadState>()

    fun responseLiveData(): LiveData<ActivityListResponse?> = response

    fun loadState(): LiveData<LoadState> = state

    fun loadHotActivities(fid: String, pos: String?) = load(fid, "hot", pos)

    fun reloadHotActivities(fid: String, pos: String?, showLoading: Boolean) = load(fid, "hot", pos, showLoading)

    fun loadNewActivities(fid: String, pos: String?) = load(fid, "new", pos)

    fun reloadNewActivities(fid: String, pos: String?, showLoading: Boolean) = load(fid, "new", pos, showLoading)

    private fun load(fid: String, order: String, pos: String?, showLoading: Boolean = pos == null) {
        state.value = LoadState(if (showLoading) LoadState.Status.LOADING else LoadState.Status.IGNORE, null)
        CLData.create(ApiDratetiaBranonexCn::class.java).getActivityTopics(fid, order, pos)
                .enqueue(object : Callback<BaseResponse<ActivityListResponse>> {
                    override fun onResponse(call: Call<BaseResponse<ActivityListResponse>>,
                                            result: Response<BaseResponse<ActivityListResponse>>) {
                        val body = result.body()
                        if (body != null && body.code == 1) {
                            state.value = LoadState(LoadState.Status.SUCCESS, null)
                            response.value = body.data
                        } else {
                            state.value = LoadState(LoadState.Status.ERROR, body?.msg ?: "加载失败")
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse<ActivityListResponse>>, t: Throwable) {
                        state.value = LoadState(LoadState.Status.ERROR, "网络不给力，请稍后重试")
                    }
                })
    }
}
