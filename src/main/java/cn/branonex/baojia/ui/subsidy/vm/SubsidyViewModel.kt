/*
 * Drives a subsidy screen through Retrofit-backed LiveData. The request for the notice setting is
 * built when the ViewModel is constructed. The subsidy detail and the notice-setting update run
 * through switchMap, so each value posted by postCarStyleId or postStat starts a new request.
 * switchMap only calls its function while the result is observed, and it stops forwarding the
 * previous request's LiveData once a new parameter arrives.
 */
package cn.branonex.baojia.ui.subsidy.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.api.Api
import cn.branonex.baojia.extra.lifecycle.RetrofitLiveData
import cn.branonex.baojia.model.ApiResponse2
import cn.branonex.baojia.model.BaseResponse
import cn.branonex.baojia.model.subsidy.SubsidyData
import cn.branonex.baojia.utils.appinfo.AppInfoHelper
import com.dratetia.support.network.ApiServiceFactory

class SubsidyViewModel(private val app: Application) : AndroidViewModel(app) {

    val liveDataOfSubsidyNoticeStat = RetrofitLiveData(
        ApiServiceFactory.create(
            Api::class.java
        ).getSubsidyNoticeStat(), true
    )

    private val paramLiveData = MutableLiveData<String>()
    private val paramLiveDataOfSubsidyNoticeStat = MutableLiveData<Boolean>()
    /**
     * postValue merges values posted before the main thread runs, so only the latest car style id
     * may reach this mapping.
     */
    val liveDataOfSubsidyDetail = Transformations.switchMap(paramLiveData) {
        requestSubsidyDetail(it)
    }

    val liveDataOfSetSubsidyNoticeStat = Transformations.switchMap(paramLiveDataOfSubsidyNoticeStat) {
        // Sends true to the server as "1" and false as "0".
        requestNoticeStat(if (it) "1" else "0")
    }

    private fun requestSubsidyDetail(carStyleId: String): RetrofitLiveData<ApiResponse2<SubsidyData>> {
        val appInfo = AppInfoHelper.getAppInfo(app)
        return RetrofitLiveData(
            ApiServiceFactory.create(
                Api::class.java
            ).getSubsidyDetail(appInfo, carStyleId)
        ).enqueue()
    }

    fun postCarStyleId(carStyleId: String) {
        paramLiveData.postValue(carStyleId)
    }

    fun postStat(state: Boolean) {
        paramLiveDataOfSubsidyNoticeStat.postValue(state)
    }

    private fun requestNoticeStat(stat: String): RetrofitLiveData<BaseResponse> {
        return RetrofitLiveData(
            ApiServiceFactory.create(Api::class.java).setSubsidyNoticeStat(stat)
        ).enqueue()
    }
}
