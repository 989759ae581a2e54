/*
 * Tracks whether an ad container is on screen and fires onScreenAction once when it enters and
 * offScreenAction once when it leaves. The constructor reads the device size and registers for
 * scroll changes, and each scroll change runs detect. Call destroy to unregister.
 */
package com.dratetia.support.ad.utils

import androidx.core.view.ViewCompat
import android.view.View
import android.view.ViewTreeObserver
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.ViewUtils

/**
 * 上下滚动的"OnScreen"检测器
 */
class VerticalScrollableScreenDetector(
    override val target: AdViewContainer,
    onScreenAction: () -> Unit,
    offScreenAction: () -> Unit
) : OnScreenDetector(target, onScreenAction, offScreenAction),
    ViewTreeObserver.OnScrollChangedListener {

    private val screenWidth: Int
    private val screenHeight: Int

    /**
     * Last window position checked; -1 makes the first detect after construction or reset
     * recompute.
     */
    private var currentWindowX = -1
    private var currentWindowY = -1

    private var _isOnScreen = false
    val isOnScreen
        get() = _isOnScreen

    /**
     * These shrink the visible area: the top offset raises where the view's bottom edge must be,
     * and the bottom offset lowers the bottom limit.
     */
    var fixedTopOffset = 0
    var fixedBottomOffset = 0

    init {
        val pair = AndroidUtils.getDeviceWHPixels(target.context)
        screenWidth = pair.first
        screenHeight = pair.second
        target.viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onScrollChanged() {
        detect()
    }

    /**
     * 开始检测
     */
    override fun detect() {
        if (ViewCompat.isAttachedToWindow(target) && target.visibility == View.VISIBLE) {
            val location = IntArray(2)
            target.getLocationInWindow(location)
            val targetHeight = if (target.height != 0) target.height else ViewUtils.getViewHeight(target)
            val targetWidth = if (target.width != 0) target.width else ViewUtils.getViewWidth(target)

            // Only a changed position is checked again, so repeated callbacks at the same spot
            // fire nothing.
            if (location[0] != currentWindowX || location[1] != currentWindowY) {
                currentWindowX = location[0]
                currentWindowY = location[1]
                // Any negative y counts as off screen; with y = -1 the view is off even if most of
                // it shows.
                val topOffScreen = !(currentWindowY >= 0 && currentWindowY + targetHeight - fixedTopOffset >= 0)
                // With height 200 and showPercent 50, the top must sit at least 100 px above the
                // bottom limit; with no current ad this is 0.
                val showPercentHeight = target.getCurrentAd()?.let { (targetHeight * it.showPercent / 100f).toInt() } ?: 0
                val bottomOffScreen = (currentWindowY + showPercentHeight) > (screenHeight - fixedBottomOffset)
                val leftOffScreen = currentWindowX + targetWidth <= 0
                val rightOffScreen = currentWindowX >= screenWidth
                if (topOffScreen || bottomOffScreen || leftOffScreen || rightOffScreen) {
                    if (_isOnScreen) {
                        _isOnScreen = false
                        offScreenAction()
                    }
                } else {
                    if (!_isOnScreen) {
                        _isOnScreen = true
                        onScreenAction()
                    }
                }
            }
        } else if (target.visibility == View.GONE || _isOnScreen) { //如果未添加到窗口或者View不可见，和onScreen的时候，都应该通知
            _isOnScreen = false
            offScreenAction()
        }
    }

    /**
     * Calls no callback; the next detect checks the position again and may fire onScreenAction.
     */
    override fun reset() {
        currentWindowX = -1
        currentWindowY = -1
        _isOnScreen = false
    }

    fun destroy() {
        target.viewTreeObserver.removeOnScrollChangedListener(this)
    }
}
