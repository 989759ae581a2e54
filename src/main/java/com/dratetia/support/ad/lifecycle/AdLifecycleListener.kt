package com.dratetia.support.ad.lifecycle

/** An ad view's share of its page's lifecycle, forwarded by {@link LifecycleBinder}. */
interface AdLifecycleListener {
    fun onCreate()

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onAdRecycle()
}
