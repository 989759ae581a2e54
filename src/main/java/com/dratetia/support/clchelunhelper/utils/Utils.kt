package com.dratetia.support.clchelunhelper.utils

/** Runs the block with a list that holds something. */
fun <T> check(list: List<T>?, block: (List<T>) -> Unit) {
    if (!list.isNullOrEmpty()) {
        block(list)
    }
}

/** Runs the block when both values are there, and gives its result (null when one is missing). */
inline fun <A, B, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null

inline fun <A, B, C, D, R> safeLet(a: A?, b: B?, c: C?, d: D?, block: (A, B, C, D) -> R): R? =
    if (a != null && b != null && c != null && d != null) block(a, b, c, d) else null
