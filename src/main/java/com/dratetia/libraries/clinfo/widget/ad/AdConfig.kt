package com.dratetia.libraries.clinfo.widget.ad

/** The ad placed under news items; ads are not part of this build, so none is configured. */
object AdConfig {
    @JvmStatic
    fun getTid(): String? = null
}
