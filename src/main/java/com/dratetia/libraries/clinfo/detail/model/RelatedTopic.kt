package com.dratetia.libraries.clinfo.detail.model

/** A news item recommended under another. */
class RelatedTopic {
    var info_id: String? = null
    var tid: String? = null
    var title: String? = null
}
