package com.dratetia.libraries.clinfo.detail.model

/** The server's answer for a news item. */
class InfoResponse {
    var info: InfoData? = null
    var features: List<InfoFeature>? = null
    var cwz_task: TaskData? = null
}
