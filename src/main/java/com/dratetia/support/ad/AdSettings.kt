package com.dratetia.support.ad

/** How the ad views load: retries after a failed load, and how long shown ads stay fresh. */
object AdSettings {

    @JvmField
    val loadConfig = LoadConfig()

    class LoadConfig {
        fun maxRetryTimes(): Int = 2

        fun refreshIntervalMillis(): Long = 5 * 60 * 1000L
    }
}
