/*
 * Exposes hot and full city lists from CityListRepository and a LiveData of the user's located
 * city. startLocating creates the LocationData holder with the locating placeholder. locateCity
 * then starts LocationHelper, whose callbacks write the result through setCityInfo. Because
 * setCityInfo only edits a holder that already exists, startLocating must run first, or null is
 * posted.
 */
package cn.branonex.baojia.ui.subsidy.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.data.city.CityListRepository
import cn.branonex.baojia.model.subsidy.CityInfo2
import cn.branonex.baojia.model.subsidy.LocationData
import com.amap.api.location.AMapLocation
import com.dratetia.support.location.LocationHelper

class CityListViewModel(private val app: Application) : AndroidViewModel(app) {
    private val cityListRepository: CityListRepository by lazy { CityListRepository(app) }

    val liveDataOfHotCityList = cityListRepository.getHotCityList()
    val liveDataOfCityList = cityListRepository.getCityList()

    val liveDataOfLocationData = MutableLiveData<LocationData>()

    private var locationData: LocationData? = null

    /**
     * Changes the shared holder in place and posts the same object again; postValue lets the
     * location callbacks call this from any thread.
     */
    private fun setCityInfo(cityCode: String, cityName: String?) {
        locationData?.data?.let {
            it.cityCode = cityCode
            it.cityName = cityName
        }

        liveDataOfLocationData.postValue(locationData)
    }

    // City code "-2" marks the locating state, "-1" a failed location
    fun locateCity() {
        // Skips posting the placeholder again when a locate is already shown as in progress.
        if (locationData?.data?.cityCode != "-2") {
            setCityInfo("-2", "定位中...")
        }
        locationUtils = LocationHelper.getInstance(app)
        locationUtils!!.setLocationCallback(object : LocationHelper.LocationCallback {
            override fun location(gcjLatLng: AMapLocation) {
                val cityCode = gcjLatLng.cityCode
                // Drops a trailing 市 by removing the last character, so "北京市" becomes "北京"; a null
                // city leaves the name null.
                val cityName = gcjLatLng.city?.run {
                    if (endsWith("市")) replaceRange(lastIndex, lastIndex + 1, "").toString()
                    else this
                }

                setCityInfo(cityCode, cityName)
            }

            override fun fail() {
                setCityInfo("-1", "定位失败，点击重试")
            }

        })
        locationUtils!!.startLocation()
    }

    fun startLocating() {
        // setValue must be called on the main thread, unlike the postValue used by setCityInfo.
        locationData = LocationData(CityInfo2(cityName = "定位中...", cityCode = "-2"))
        liveDataOfLocationData.setValue(locationData)
    }

    private var locationUtils: LocationHelper? = null

    /**
     * Releases the location helper when the ViewModel is cleared; it stays null if locateCity
     * never ran.
     */
    override fun onCleared() {
        locationUtils?.destroy()
    }
}
