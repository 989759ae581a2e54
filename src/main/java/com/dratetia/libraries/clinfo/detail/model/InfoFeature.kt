package com.dratetia.libraries.clinfo.detail.model

/** A link under a news item (a related page). */
class InfoFeature {
    var title: String? = null
    var url: String? = null
}
