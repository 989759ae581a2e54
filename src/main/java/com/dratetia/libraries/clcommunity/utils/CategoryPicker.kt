package com.dratetia.libraries.clcommunity.utils

/** Runs a block with values only when none of them is missing. */
object CategoryPicker {
    fun <A, B> show(a: A?, b: B?, block: (A, B) -> Unit) {
        if (a != null && b != null) block(a, b)
    }
}
