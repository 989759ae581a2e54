package com.dratetia.support.clchelunhelper.util

/** Runs a block with a value that is neither null nor empty. */
object ValueUtils {
    fun withValue(value: String?, block: (String) -> Unit) {
        if (!value.isNullOrEmpty()) block(value)
    }

    fun withValueOrElse(value: String?, block: (String) -> Unit, orElse: () -> Unit) {
        if (!value.isNullOrEmpty()) block(value) else orElse()
    }
}
