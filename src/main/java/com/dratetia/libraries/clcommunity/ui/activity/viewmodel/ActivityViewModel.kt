package com.dratetia.libraries.clcommunity.ui.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.api.ApiDratetiaBranonexCn
import com.dratetia.libraries.clcommunity.model.BaseResponse
import com.dratetia.libraries.clcommunity.model.activity.ActivityInfo
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The activity a screen shows, as the server describes it. */
class ActivityViewModel : ViewModel() {
    val activityInfoData = MutableLiveData<ActivityInfo>()

    fun load(activityId: String) {
        CLData.create(ApiDratetiaBranonexCn::class.java).getActivityInfo(activityId)
                .enqueue(object : Callback<BaseResponse<ActivityInfo>> {
                    override fun onResponse(call: Call<BaseResponse<ActivityInfo>>, response: Response<BaseResponse<ActivityInfo>>) {
                        val body = response.body()
                        if (body != null && body.code == 1 && body.data != null) {
                            activityInfoData.value = body.data
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse<ActivityInfo>>, t: Throwable) {
                    }
                })
    }
}
