package com.dratetia.support.ad.utils.t

/** Follows whether a view is on the screen. */
interface OnScreenDetector {
    /** The state last reported to the listener. */
    val isOnScreen: Boolean

    /** Whether some of the view shows on the screen now. */
    val isVisibleOnScreen: Boolean

    fun onViewLaidOut()

    fun onHidden()

    fun checkVisibility()

    fun release()
}
