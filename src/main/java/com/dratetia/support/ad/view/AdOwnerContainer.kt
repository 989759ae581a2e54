/*
 * Lets an ad container load its own ads, passing itself to AdLoader as both the observer owner and
 * the observer.
 */
package com.dratetia.support.ad.view

import com.dratetia.support.ad.load.AdLoadObserver
import com.dratetia.support.ad.load.AdLoadObserverOwner
import com.dratetia.support.ad.load.AdLoadStrategy
import com.dratetia.support.ad.load.AdLoader

interface AdOwnerContainer : AdContainer, AdLoadObserverOwner, AdLoadObserver {

    var ids: Array<String>

    /**
     * The no-argument load uses the stored ids with network loading, no filtering and no forced
     * display.
     */
    override fun loadAd() {
        AdLoader.load(ids, AdLoadStrategy.Network, false, false, this, this)
    }

    fun loadAd(
        ids: Array<String>,
        loadStrategy: AdLoadStrategy = AdLoadStrategy.Network,
        filterAd: Boolean = false,
        forceShow: Boolean = false
    ) {
        AdLoader.load(ids, loadStrategy, filterAd, forceShow, this, this)
    }
}
