/*
 * Counts down to a single finish callback on the main looper. start() turns the remaining millis
 * into an absolute end time and posts a message, and handleMessage re-posts itself every 100 ms
 * (or the shorter remainder) until that time passes, then runs onFinishAction and marks the timer
 * finished. cancel() drops pending messages and keeps what was left, so the next start() resumes
 * from there.
 */
package com.dratetia.support.ad.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock

/**
 * 倒计时计时器，取消后再次开始会从剩余时间继续计时
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
internal class AdCountDownTimer(val key: String, private var millisInFuture: Long, private val onFinishAction: () -> Unit) {

    var isCanceled = false
    private var isFinished = false
    private var stopTimeInFuture: Long = 0

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // A message already being handled after cancel() must not run the callback.
            if (isCanceled) return
            val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()
            if (millisLeft <= 0) {
                onFinishAction()
                isFinished = true
            } else {
                val lastTickStart = SystemClock.elapsedRealtime()
                val delay: Long
                if (millisLeft < countDownInterval) {
                    delay = millisLeft - (SystemClock.elapsedRealtime() - lastTickStart)
                    sendMessageDelayed(obtainMessage(countDownMessage), if (delay >= 0) delay else 0)
                } else {
                    delay = countDownInterval - (SystemClock.elapsedRealtime() - lastTickStart)
                    var adjustDelay = delay
                    // If a step ran late by more than one interval, whole intervals are added
                    // until the delay is no longer negative.
                    while (adjustDelay < 0) adjustDelay += countDownInterval
                    sendMessageDelayed(obtainMessage(countDownMessage), adjustDelay)
                }
            }
        }
    }

    fun cancel() {
        isCanceled = true
        handler.removeMessages(countDownMessage)

        // Once finished, millisInFuture keeps its value, so a later start() counts that whole span
        // again.
        if (!isFinished) {
            millisInFuture = stopTimeInFuture - SystemClock.elapsedRealtime()
        }
    }

    fun start() {
        isCanceled = false
        // A remainder of zero or less, for example from a cancel that came after the end time,
        // finishes at once without posting.
        if (millisInFuture <= 0) {
            onFinishAction()
            return
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        val msg = handler.obtainMessage(countDownMessage)
        handler.sendMessage(msg)
    }

    companion object {
        private const val countDownInterval: Long = 100
        private const val countDownMessage = 1
    }

}
