package com.dratetia.libraries.clinfo.model.infodetail.post

/** The server's note over the hot replies (a title and a link). */
class Operate {
    var title: String? = null
    var url: String? = null
}
