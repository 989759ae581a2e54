/*
 * Abstract base that holds a target view and two callbacks, and leaves subclasses to decide when
 * detect fires them and what reset clears.
 */
package com.dratetia.support.ad.utils

import android.view.View

/**
 * 公共的一些参数
 */
abstract class OnScreenDetector(
    protected open val target: View,
    protected val onScreenAction: () -> Unit,
    protected val offScreenAction: () -> Unit
) {
    /**
     * 重置状态
     */
    abstract fun reset()

    abstract fun detect()
}
