package com.dratetia.libraries.clinfo.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clinfo.model.base.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Sends a news call and hands its data on (null when it failed or the server refused it, code other than 1). */
fun <T> Call<ApiResponse<T>>.enqueue(block: (T?) -> Unit) {
    enqueue(object : Callback<ApiResponse<T>> {
        override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
            val body = response.body()
            block(if (body != null && body.code == 1) body.data else null)
        }

        override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
            block(null)
        }
    })
}

/** The call's data as LiveData (null when it failed). */
fun <T> Call<ApiResponse<T>>.asLiveData(): LiveData<T?> {
    val result = MutableLiveData<T?>()
    enqueue { result.value = it }
    return result
}
