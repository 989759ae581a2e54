package com.dratetia.support.clchelunhelper.util

/** Runs a block with two values that are both there. */
object NullSafe {
    fun <A, B> ifNotNull(a: A?, b: B?, block: (A, B) -> Unit) {
        if (a != null && b != null) block(a, b)
    }
}
