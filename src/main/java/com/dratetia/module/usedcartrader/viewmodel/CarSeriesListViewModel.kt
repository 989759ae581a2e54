/*
 * Loads the car series for one id with a direct Retrofit call and publishes the outcome in
 * carSeriesData as a Resource holding either the response body or an ErrorInfo state. Callers
 * observe carSeriesData and call loadCarSeries. Each call enqueues its own request, and whichever
 * request finishes last sets the value.
 */
package com.dratetia.module.usedcartrader.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.module.usedcartrader.api.ApiService
import com.dratetia.module.usedcartrader.model.ApiResponse
import com.dratetia.module.usedcartrader.model.CarSeries
import com.dratetia.module.usedcartrader.model.Resource
import com.dratetia.module.usedcartrader.state.ErrorInfo
import com.dratetia.support.network.ApiServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarSeriesListViewModel : ViewModel() {

    val carSeriesData = MutableLiveData<Resource<ApiResponse<List<CarSeries>>, ErrorInfo>>()

    fun loadCarSeries(id: String?) {
        // A null id returns without making any request, leaving carSeriesData at its previous
        // value.
        if (null == id) {
            return
        }

        ApiServiceFactory.create(ApiService::class.java).getCarSeries(id, "1")
            .enqueue(object : Callback<ApiResponse<List<CarSeries>>> {
                override fun onFailure(
                    call: Call<ApiResponse<List<CarSeries>>>?,
                    throwable: Throwable?
                ) {
                    carSeriesData.value =
                        Resource(null, ErrorInfo.LoadStateError(throwable))
                }

                override fun onResponse(
                    call: Call<ApiResponse<List<CarSeries>>>?,
                    response: Response<ApiResponse<List<CarSeries>>>?
                ) {
                    carSeriesData.value =
                        if (null == response?.body())
                            Resource(null, ErrorInfo.LoadStateError())
                        else
                            Resource(response.body(), ErrorInfo.LoadStateSuccess)
                }
            })
    }
}
