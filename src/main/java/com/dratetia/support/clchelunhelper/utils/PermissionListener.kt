package com.dratetia.support.clchelunhelper.utils

/**
 * Declared as a fun interface so callers can pass a Kotlin lambda.
 */
fun interface PermissionListener {
    /**
     * Called with whether the permission was granted.
     */
    fun callBack(granted: Boolean)
}
