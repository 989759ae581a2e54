package com.dratetia.support.ad.utils

/** An ad's show time, given in seconds, as the milliseconds its countdown runs. */
object AdDurationFormat {
    private const val DEFAULT_MILLIS = 5000L

    /** 0 or less takes the default of 5 s. */
    @JvmStatic
    fun format(seconds: Int): Long = if (seconds <= 0) DEFAULT_MILLIS else seconds * 1000L
}
