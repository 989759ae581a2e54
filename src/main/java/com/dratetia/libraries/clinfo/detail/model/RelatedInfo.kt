package com.dratetia.libraries.clinfo.detail.model

/** What the server recommends under a news item. */
class RelatedInfo {
    var second_car: Any? = null
    var relevant_car: List<Any>? = null
    var relevant_topic: List<RelatedTopic>? = null
}
