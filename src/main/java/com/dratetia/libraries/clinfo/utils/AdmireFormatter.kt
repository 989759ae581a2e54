package com.dratetia.libraries.clinfo.utils

/** Writes a count as the news rows show it: as it is below ten thousand, else in 万 with one decimal. */
object AdmireFormatter {
    @JvmStatic
    fun format(count: Int): String {
        if (count < 10000) return count.coerceAtLeast(0).toString()
        val tenThousands = count / 1000 / 10.0
        return (if (tenThousands % 1.0 == 0.0) tenThousands.toInt().toString() else tenThousands.toString()) + "万"
    }
}
