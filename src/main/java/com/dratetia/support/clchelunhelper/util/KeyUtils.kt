package com.dratetia.support.clchelunhelper.util

/** Runs a statistics step only for a row that was given a statistics key. */
object KeyUtils {
    @JvmStatic
    fun withKey(key: String?, block: () -> Unit) {
        if (!key.isNullOrEmpty()) block()
    }
}
