package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.ApiBaojia
import cn.branonex.baojia.model.ApiResponse
import cn.branonex.baojia.model.CarIntoMarketConditionModel
import cn.branonex.baojia.model.CarIntoMarketGroupModel
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The new-car list's months, and the new cars of the month chosen (null when they, or the months, could not be had). */
class NewCarIntoMarketViewModel(application: Application) : AndroidViewModel(application) {

    private val api = CLData.create(ApiBaojia::class.java)
    private val dates = MutableLiveData<List<CarIntoMarketConditionModel>>()
    private val groups = MutableLiveData<List<CarIntoMarketGroupModel>?>()
    private var groupCall: Call<ApiResponse<List<CarIntoMarketGroupModel>>>? = null

    fun dateData(): LiveData<List<CarIntoMarketConditionModel>> = dates

    fun groupData(): LiveData<List<CarIntoMarketGroupModel>?> = groups

    fun loadDates() {
        api.newCarDates().enqueue(object : Callback<ApiResponse<List<CarIntoMarketConditionModel>>> {
            override fun onResponse(call: Call<ApiResponse<List<CarIntoMarketConditionModel>>>,
                                    response: Response<ApiResponse<List<CarIntoMarketConditionModel>>>) {
                response.body()?.data?.let { dates.value = it } ?: run { groups.value = null }
            }

            override fun onFailure(call: Call<ApiResponse<List<CarIntoMarketConditionModel>>>, t: Throwable) {
                groups.value = null
            }
        })
    }

    /** Loads the new cars of the month; the answer of an earlier month still on its way is dropped. */
    fun changeDate(date: CarIntoMarketConditionModel?) {
        groupCall?.cancel()
        if (date == null) {
            groups.value = null
            return
        }
        val call = api.newCarList(date.date)
        groupCall = call
        call.enqueue(object : Callback<ApiResponse<List<CarIntoMarketGroupModel>>> {
            override fun onResponse(call: Call<ApiResponse<List<CarIntoMarketGroupModel>>>,
                                    response: Response<ApiResponse<List<CarIntoMarketGroupModel>>>) {
                groups.value = response.body()?.data
            }

            override fun onFailure(call: Call<ApiResponse<List<CarIntoMarketGroupModel>>>, t: Throwable) {
                if (!call.isCanceled) {
                    groups.value = null
                }
            }
        })
    }

    override fun onCleared() {
        groupCall?.cancel()
    }
}
