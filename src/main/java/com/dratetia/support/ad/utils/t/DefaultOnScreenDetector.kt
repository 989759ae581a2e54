package com.dratetia.support.ad.utils.t

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Checks the view after each layout and scroll of its window, and reports to the listener when
 * it comes onto the screen or leaves it (also when it is hidden).
 */
class DefaultOnScreenDetector(private val target: View, private val listener: OnScreenListener) : OnScreenDetector {

    override var isOnScreen = false
        private set

    private var observer: ViewTreeObserver? = null
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { checkVisibility() }

    override val isVisibleOnScreen: Boolean
        get() = target.isShown && target.width > 0 && target.height > 0 && target.getGlobalVisibleRect(Rect())

    override fun onViewLaidOut() {
        if (observer == null) {
            observer = target.viewTreeObserver
            observer?.addOnScrollChangedListener(scrollListener)
        }
        checkVisibility()
    }

    override fun onHidden() {
        if (isOnScreen) {
            isOnScreen = false
            listener.onScreenExit()
        }
    }

    override fun checkVisibility() {
        val visible = isVisibleOnScreen
        if (visible != isOnScreen) {
            isOnScreen = visible
            if (visible) listener.onScreenEnter() else listener.onScreenExit()
        }
    }

    override fun release() {
        observer?.takeIf { it.isAlive }?.removeOnScrollChangedListener(scrollListener)
        observer = null
    }
}
