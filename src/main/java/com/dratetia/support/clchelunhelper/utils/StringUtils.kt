/*
 * Cuts a string to a display width where ASCII letters, digits and underscore count as half a unit
 * and other characters count as one.
 */
package com.dratetia.support.clchelunhelper.utils

import android.text.TextUtils
import java.util.regex.Pattern

private val ASCCII = Pattern.compile("[A-Za-z0-9_]{1}")

/**
 * 截取指定的字符长度
 */
fun cSubstring(str: String, count: Int): String {
    if (TextUtils.isEmpty(str)) {
        return ""
    }
    val baseStr = StringBuilder()
    var width = 0f
    val charCount = str.length
    for (i in 0 until charCount) {
        val charForName = str[i]
        // With count 2, "ab中c" reaches widths 0.5, 1, 2 and then 2.5, so the result is "ab中".
        if (ASCCII.matcher(charForName.toString()).find()) width += 0.5f else ++width
        if (width > count) {
            break
        }
        baseStr.append(charForName)
    }
    return baseStr.toString()
}
