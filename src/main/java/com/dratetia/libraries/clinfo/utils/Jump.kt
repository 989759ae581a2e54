package com.dratetia.libraries.clinfo.utils

import android.content.Context

/** Opens a link of a news item (the app opens its pages and web pages). */
fun Context.jump(url: String?) {
    if (!url.isNullOrEmpty()) {
        InfoUtils.openUrl(this, url)
    }
}
