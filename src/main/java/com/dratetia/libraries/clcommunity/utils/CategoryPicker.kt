package com.dratetia.libraries.clcommunity.utils

/** Runs a block with values only when none of them is missing. */
object CategoryPicker {
    fun <A, B> show(a: A?, b: B?, block: (A, B) -> Unit) {
        if (a != null && b != null) block(a, b)
    }

    /** Runs a block with four values only when none of them is missing. */
    fun <A, B, C, D> launch(a: A?, b: B?, c: C?, d: D?, block: (A, B, C, D) -> Unit) {
        if (a != null && b != null && c != null && d != null) block(a, b, c, d)
    }
}
