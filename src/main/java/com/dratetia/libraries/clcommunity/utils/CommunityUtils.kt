package com.dratetia.libraries.clcommunity.utils

import android.content.res.Resources

/** Small helpers of the community screens. */
object CommunityUtils {

    /** Runs ifPresent with the value, or ifAbsent when it is null. */
    @JvmStatic
    fun <T> letOrElse(value: T?, ifPresent: (T) -> Unit, ifAbsent: () -> Unit) {
        if (value != null) ifPresent(value) else ifAbsent()
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
