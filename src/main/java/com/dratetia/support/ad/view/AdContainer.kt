package com.dratetia.support.ad.view

/** A view that shows ads. [loadAd] asks for its ads; one that is only handed its ads does not load. */
interface AdContainer {
    fun loadAd() {
    }
}
