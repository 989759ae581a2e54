package com.dratetia.libraries.clinfo.model.infodetail.post

/** A floor of a topic's replies: its first reply (ground), the replies quoting it (pids) and the floor number. */
class FloorInfo {
    var ground: String = ""
    var list: List<String>? = null
    var num: Int? = null
}
