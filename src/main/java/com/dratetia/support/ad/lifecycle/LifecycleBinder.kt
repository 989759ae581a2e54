package com.dratetia.support.ad.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Binds an ad view to a page (activity or fragment): each lifecycle event of the page reaches the
 * view's listener, and the binding ends with the page.
 */
class LifecycleBinder(private val listener: AdLifecycleListener) {

    private var owner: LifecycleOwner? = null

    private val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> listener.onCreate()
            Lifecycle.Event.ON_START -> listener.onStart()
            Lifecycle.Event.ON_RESUME -> listener.onResume()
            Lifecycle.Event.ON_PAUSE -> listener.onPause()
            Lifecycle.Event.ON_STOP -> listener.onStop()
            Lifecycle.Event.ON_DESTROY -> {
                listener.onDestroy()
                unbind()
            }
            else -> {
            }
        }
    }

    /** A page bound after it was created replays its events up to its state, onCreate first. */
    fun bind(owner: LifecycleOwner) {
        unbind()
        this.owner = owner
        owner.lifecycle.addObserver(observer)
    }

    fun unbind() {
        owner?.lifecycle?.removeObserver(observer)
        owner = null
    }

    fun isBound(): Boolean = owner != null

    /** The bound page is started (shown). */
    fun isActive(): Boolean = isAtLeast(Lifecycle.State.STARTED)

    fun isAtLeast(state: Lifecycle.State): Boolean =
        owner?.lifecycle?.currentState?.isAtLeast(state) ?: false
}
