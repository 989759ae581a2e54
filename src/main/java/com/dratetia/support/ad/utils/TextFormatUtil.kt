package com.dratetia.support.ad.utils

/** Text helpers of the ad library's request parameters. */
object TextFormatUtil {
    /** Drops the characters that could break a query or header (controls and URL delimiters). */
    @JvmStatic
    fun filterDangerChar(text: String?): String =
        text?.filter { it >= ' ' && it != '\u007f' && it !in "&=?#%\"'<>" } ?: ""
}
