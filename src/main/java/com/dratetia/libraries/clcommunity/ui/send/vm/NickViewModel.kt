package com.dratetia.libraries.clcommunity.ui.send.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.api.ApiDratetiaBranonexCn
import com.dratetia.libraries.clcommunity.extra.resource.ResourceStatusHolder
import com.dratetia.libraries.clcommunity.model.BaseResponse
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Sends a new nickname to the community server and reports where the change stands. */
class NickViewModel : ViewModel() {
    private val result = MutableLiveData<ResourceStatusHolder>()

    fun changeResult(): LiveData<ResourceStatusHolder> = result

    fun changeNick(nick: String) {
        result.value = ResourceStatusHolder.loading()
        CLData.create(ApiDratetiaBranonexCn::class.java).updateNick(nick).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                val body = response.body()
                result.value = if (body != null && body.code == 1) {
                    ResourceStatusHolder.success()
                } else {
                    ResourceStatusHolder.failed(body?.msg ?: "修改失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                result.value = ResourceStatusHolder.failed("网络不给力，请稍后重试")
            }
        })
    }
}
