package com.dratetia.support.ad.load

import com.dratetia.support.ad.data.AdData2

/** Loads the ads of its slot ids and is told how the load ended. */
interface AdLoader {
    fun loadAds()

    fun onAdsLoaded(adData: List<AdData2>)

    fun onLoadFailed(ids: Array<String>, message: String?, throwable: Throwable?)

    /** The load ended without an ad. */
    fun onLoadEmpty()

    companion object {
        /** Loads the slots' ads for the owner; the observer gets the result (a later load of the owner replaces this one). */
        @JvmStatic
        fun load(ids: Array<String>, strategy: LoadStrategy, filterAd: Boolean, forceShow: Boolean,
                 owner: AdLoadObserverOwner, observer: AdLoadObserver) {
            AdLoadManager.AdLoadDispatcher.load(ids, strategy, filterAd, forceShow, owner, object : AdLoader {
                override fun loadAds() {
                }

                override fun onAdsLoaded(adData: List<AdData2>) = observer.onAdsLoaded(adData)

                override fun onLoadFailed(ids: Array<String>, message: String?, throwable: Throwable?) =
                    observer.onLoadFailed(ids, message, throwable)

                override fun onLoadEmpty() = observer.onLoadEmpty()
            })
        }
    }
}
