package cn.branonex.baojia.data.city

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.Api
import cn.branonex.baojia.model.ApiResponse2
import cn.branonex.baojia.model.subsidy.CityListData
import cn.branonex.baojia.model.subsidy.JsonHotCityData
import cn.branonex.baojia.repository.NetworkResult
import cn.branonex.baojia.repository.NetworkState
import cn.branonex.baojia.utils.city.CityStore
import com.dratetia.support.network.ApiServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The subsidy city list's data: the hot cities and all cities changed since the stored time. */
class CityListRepository(private val context: Context) {

    private val api = ApiServiceFactory.create(Api::class.java)

    fun getHotCityList(): LiveData<ApiResponse2<JsonHotCityData>> {
        val data = MutableLiveData<ApiResponse2<JsonHotCityData>>()
        api.getHotCityList().enqueue(object : Callback<ApiResponse2<JsonHotCityData>> {
            override fun onResponse(call: Call<ApiResponse2<JsonHotCityData>>, response: Response<ApiResponse2<JsonHotCityData>>) {
                data.value = response.body()
            }

            override fun onFailure(call: Call<ApiResponse2<JsonHotCityData>>, t: Throwable) {
            }
        })
        return data
    }

    fun getCityList(): LiveData<NetworkResult<ApiResponse2<CityListData>>> {
        val data = MutableLiveData<NetworkResult<ApiResponse2<CityListData>>>()
        api.getCityList(CityStore.getUptime(context)).enqueue(object : Callback<ApiResponse2<CityListData>> {
            override fun onResponse(call: Call<ApiResponse2<CityListData>>, response: Response<ApiResponse2<CityListData>>) {
                val body = response.body()
                data.value = if (body != null && body.code == 1) NetworkResult(body, NetworkState.Success)
                else NetworkResult(null, NetworkState.FAILED(body?.msg))
            }

            override fun onFailure(call: Call<ApiResponse2<CityListData>>, t: Throwable) {
                data.value = NetworkResult(null, NetworkState.FAILED(t.message))
            }
        })
        return data
    }
}
