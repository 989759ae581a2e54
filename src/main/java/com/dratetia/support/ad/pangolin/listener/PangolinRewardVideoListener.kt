package com.dratetia.support.ad.pangolin.listener

/** How a rewarded video ended: watched to its reward, closed, or failed. */
interface PangolinRewardVideoListener {
    fun onSuccess()

    fun onAdClose()

    fun onError()
}
