/*
 * Tracks the user's current city for a city picker: the hot-city and full-city lists come straight
 * from CityRepository, while the located city is pushed through liveDataOfLocationData.
 * setLocating must run before locateCity, because it creates the LocationData that updateCity then
 * edits in place; without it, updateCity changes nothing and posts null. locateCity registers a
 * LocationHelper callback whose success and failure paths both end in updateCity, and onCleared
 * stops the location request.
 */
package com.dratetia.module.usedcartrader.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocation
import com.dratetia.module.usedcartrader.lifecircle.RetrofitLiveData
import com.dratetia.module.usedcartrader.model.ApiResponse
import com.dratetia.module.usedcartrader.model.CityInfo2
import com.dratetia.module.usedcartrader.model.CityList
import com.dratetia.module.usedcartrader.model.HotCityList
import com.dratetia.module.usedcartrader.model.LocationData
import com.dratetia.module.usedcartrader.repository.CityRepository
import com.dratetia.support.location.LocationHelper

class CityListViewModel(private val app: Application) : AndroidViewModel(app) {

    private val cityListRepository by lazy { CityRepository(app) }

    val liveDataOfHotCityList: RetrofitLiveData<HotCityList> = cityListRepository.getHotCityList()
    val liveDataOfLocationData = MutableLiveData<LocationData>()
    val liveDataOfCityList: RetrofitLiveData<ApiResponse<CityList>> = cityListRepository.cityList

    private var locationData: LocationData? = null
    private var locationUtils: LocationHelper? = null


    /**
     * Edits the shared LocationData object in place and re-posts it; postValue lets this run off
     * the main thread, as from the location callback.
     */
    private fun updateCity(code: String, name: String?) {
        locationData?.data?.cityCode = code
        locationData?.data?.cityName = name
        liveDataOfLocationData.postValue(locationData)
    }

    // city code "-2" marks a location in progress, "-1" a failed one
    fun locateCity() {
        // Skips re-posting the in-progress marker when it is already showing, for example right
        // after setLocating.
        if (locationData?.data?.cityCode != "-2") {
            updateCity("-2", "定位中...")
        }
        locationUtils = LocationHelper.getInstance(app)
        locationUtils!!.setCallback(object : LocationHelper.LocationCallback {
            override fun location(gcjLatLng: AMapLocation) {
                updateCity(
                    code = gcjLatLng.cityCode,
                    name = gcjLatLng.city?.let {
                        // drop the trailing "市" (city) suffix
                        if (it.endsWith("市")) {
                            // Removes only the last character, so a name of length 3 ending in the
                            // suffix keeps its first two characters.
                            it.replaceRange(it.lastIndex, it.lastIndex + 1, "")
                        } else {
                            it
                        }
                    }
                )
            }

            override fun fail() {
                updateCity(
                    code = "-1",
                    name = "定位失败，点击重试"
                )
            }
        })
        locationUtils!!.startLocation()
    }

    fun setLocating() {
        locationData = LocationData(CityInfo2(cityCode = "-2", cityName = "定位中...", pinyin = null))
        // Uses value rather than postValue, so this must be called on the main thread.
        liveDataOfLocationData.value = locationData
    }

    override fun onCleared() {
        locationUtils?.stopLocation()
    }
}
