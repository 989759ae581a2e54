package com.dratetia.support.ad

/** The ad library's switches that its views read. */
object AdSdk {

    class AdConfig {
        private var hideAdProvider: () -> Boolean = { false }

        /** Asked before ads are shown: true hides the paid ads (AdType.Ad). No one hides them by default. */
        fun hideAdProvider(): () -> Boolean = hideAdProvider

        companion object {
            private val config = AdConfig()

            @JvmStatic
            fun instance(): AdConfig = config
        }
    }
}
