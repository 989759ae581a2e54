package com.dratetia.libraries.clinfo.utils

import android.app.Application
import android.text.TextUtils
import com.dratetia.libraries.clinfo.detail.model.InfoData

/**
 * Puts a news item's text into the detail page's template (assets/clinfo/detail_template.html) and hands the
 * page on; an item without text, or a missing template, fails.
 */
class TemplateResolver(private val application: Application, private val info: InfoData, private var callback: Callback?) {

    interface Callback {
        fun onLoaded(html: String, tid: String)
        fun onFailed(tid: String)
    }

    fun load() {
        val tid = info.tid ?: ""
        val content = info.content
        val template = try {
            application.assets.open(TEMPLATE).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            null
        }
        if (TextUtils.isEmpty(content) || template == null) {
            callback?.onFailed(tid)
        } else {
            callback?.onLoaded(template.replace("{content}", content!!), tid)
        }
    }

    fun destroy() {
        callback = null
    }

    companion object {
        private const val TEMPLATE = "clinfo/detail_template.html"
    }
}
