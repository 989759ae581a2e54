package com.dratetia.support.ad.adapter

/** Told when an ad adapter's ads change: appended (true), or replaced (false). */
interface AdAdapterObserver {
    fun onAdsChanged(changed: Boolean)
}
