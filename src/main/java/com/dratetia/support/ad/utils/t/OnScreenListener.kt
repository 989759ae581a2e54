package com.dratetia.support.ad.utils.t

/** Told when a view comes onto the screen and when it leaves it. */
interface OnScreenListener {
    fun onScreenEnter()

    fun onScreenExit()
}
