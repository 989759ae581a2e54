package com.dratetia.libraries.clinfo.model.infodetail

/** The task pushed over a news item: its text and link. */
class CICwzTaskModel {
    var title: String? = null
    var url: String? = null
}
