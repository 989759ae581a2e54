package com.dratetia.support.ad.load

import com.dratetia.support.ad.data.AdData2

/** Loads the ads of its slot ids and is told how the load ended. */
interface AdLoader {
    fun loadAds()

    fun onAdsLoaded(adData: List<AdData2>)

    fun onLoadFailed(ids: Array<String>, message: String?, throwable: Throwable?)

    /** The load ended without an ad. */
    fun onLoadEmpty()
}
