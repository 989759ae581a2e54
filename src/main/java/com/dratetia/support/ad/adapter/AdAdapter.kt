package com.dratetia.support.ad.adapter

import android.view.View
import android.view.ViewGroup
import com.dratetia.support.ad.data.AdData2

/** The ads a banner rotates through, and the view of each. */
interface AdAdapter {
    val count: Int

    fun getAd(position: Int): AdData2?

    fun createView(container: ViewGroup, position: Int): View

    fun addObserver(observer: AdAdapterObserver)

    fun removeObserver(observer: AdAdapterObserver)

    /** Keeps the ad shown at this position in place after ads were appended. */
    fun restorePosition(position: Int)

    fun replaceAds(ads: List<AdData2>)

    fun appendAds(ads: List<AdData2>)
}
