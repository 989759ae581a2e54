package com.dratetia.support.ad.load

import com.dratetia.support.ad.data.AdData2

/** Receives the result of a load: the ads found, a failure, or no ad. */
interface AdLoadObserver {
    fun onAdsLoaded(adData: List<AdData2>)

    fun onLoadFailed(ids: Array<String>, message: String?, throwable: Throwable?)

    fun onLoadEmpty()
}
