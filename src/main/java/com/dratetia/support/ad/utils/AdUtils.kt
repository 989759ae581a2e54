package com.dratetia.support.ad.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object AdUtils {

    /** "a, b,,c" gives ["a", "b", "c"]. */
    @JvmStatic
    fun splitIds(ids: String): Array<String> =
        ids.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()

    /** Whether the activity the context belongs to is finishing or gone. */
    @JvmStatic
    fun isActivityFinished(context: Context): Boolean {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) {
                return c.isFinishing || c.isDestroyed
            }
            c = c.baseContext
        }
        return false
    }
}
