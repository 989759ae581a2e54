package com.dratetia.module.usedcartrader.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clui.multitype.Items
import com.dratetia.module.usedcartrader.api.ApiService
import com.dratetia.module.usedcartrader.model.ApiResponse
import com.dratetia.module.usedcartrader.model.ConditionData
import com.dratetia.support.network.ApiServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The further conditions of the used-car list: the values to tick, then the ranges. */
class ConditionViewModel : ViewModel() {

    private val items = MutableLiveData<Items>()

    fun conditionItems(): LiveData<Items> = items

    fun loadConditions() {
        ApiServiceFactory.create(ApiService::class.java).getMoreConditions()
            .enqueue(object : Callback<ApiResponse<ConditionData>> {
                override fun onResponse(call: Call<ApiResponse<ConditionData>>, response: Response<ApiResponse<ConditionData>>) {
                    val data = response.body()?.takeIf { it.code == 1 }?.data ?: return
                    val list = Items()
                    data.conditions?.let { list.addAll(it) }
                    data.ranges?.let { list.addAll(it) }
                    items.value = list
                }

                override fun onFailure(call: Call<ApiResponse<ConditionData>>, t: Throwable) {
                }
            })
    }
}
