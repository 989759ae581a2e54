package com.dratetia.libraries.clinfo.ui.detail.helper

/** What a detail screen holds open while it shows (nothing in this build). */
open class DetailHelper {
    open fun release() {}
}
