package com.dratetia.support.ad.utils

import com.dratetia.support.ad.R
import com.dratetia.support.ad.data.AdData2
import com.dratetia.support.ad.view.AdViewContainer

/**
 * The show-time countdowns of a view's ads, one per ad id: a stopped countdown resumes from its
 * remaining time, and each finished one is handed to onFinished with its ad id.
 */
class AdCounterHelper(private val onFinished: (String) -> Unit) {

    private val timers = HashMap<String, AdCountDownTimer>()
    private var running: AdCountDownTimer? = null

    fun start(id: String, millis: Long) {
        running?.cancel()
        val timer = timers.getOrPut(id) {
            AdCountDownTimer(id, millis) {
                timers.remove(id)
                onFinished(id)
            }
        }
        running = timer
        timer.start()
    }

    /** Pauses the running countdown; it keeps its remaining time. */
    fun stop() {
        running?.cancel()
        running = null
    }

    /** Drops every countdown, so each ad starts its full time again. */
    fun reset() {
        stop()
        timers.values.forEach { it.cancel() }
        timers.clear()
    }

    fun cancel() {
        reset()
    }
}

/** Starts the countdown of the ad last attached to this view ({@link AdData2#attachTo}). */
fun AdViewContainer.start(counter: AdCounterHelper, millis: Long) {
    val ad = getTag(R.id.clad_attached_ad) as? AdData2 ?: return
    counter.start(ad.id, millis)
}
