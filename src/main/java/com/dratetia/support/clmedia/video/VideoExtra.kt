/*
 * Adds a Player extension that reports playback progress as a whole percentage.
 */
package com.dratetia.support.clmedia.video

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.Util

/**
 * 解析player的进度
 */
fun Player.getCurrentPercentage(): Int {
    val position = currentPosition
    val duration = this.duration
    return if (position != C.TIME_UNSET && duration != C.TIME_UNSET) {
        // An unknown time gives 0 and a zero duration gives 100; otherwise 30,000 ms of 120,000 ms
        // gives 25, clamped to 0..100.
        if (duration == 0L) 100 else Util.constrainValue((position * 100 / duration).toInt(), 0, 100)
    } else 0
}
