package com.dratetia.libraries.clinfo.utils

/** Reads a number the server sent as text. */
object NumberUtils {
    @JvmStatic
    fun parseInt(value: String?, fallback: Int): Int = value?.trim()?.toIntOrNull() ?: fallback
}
