package com.dratetia.support.ad.view

import com.dratetia.support.ad.data.AdData2

/** What an ad view does with the ads of its slot. */
interface AdViewLifecycle {
    /** Hides the view while it has no ad. */
    fun hideIfEmpty() {
    }

    fun destroyAd() {
    }

    fun cancelCountDown() {
    }

    fun getCurrentAd(): AdData2?

    /** Shows the view's ads again after they changed. */
    fun updateBanner() {
    }

    /** Stops what runs on the shown ads (countdowns, rotation). */
    fun reset() {
    }

    /** Shows the loaded ads in place of the shown ones. */
    fun loadAds2() {
    }

    /** Asks for the view's ads; a view that is only handed its ads does not load. */
    fun loadAds() {
    }

    /** Shows the view while it has an ad and its page is active, and hides it otherwise. */
    fun refreshVisibility() {
    }

    /** The page paused: a view playing something stops it. */
    fun onPause2() {
    }

    /** Adds ads to the shown ones. */
    fun bindAds(adData: List<AdData2>) {
    }

    /**
     * Start and stop the exposure tracking of the shown ad, which reports to the ad server; that
     * service is not rebuilt here, so nothing is tracked.
     */
    fun startDetection() {
    }

    fun stopDetection() {
    }
}
