package com.dratetia.libraries.clinfo.detail.model

import cn.branonex.drivingtest.model.dratetia.UserInfo

/** A news item: its forum topic (tid), type, title, time, text, author, pictures, videos and outside link. */
class InfoData {
    var info_id: String? = null
    var tid: String? = null
    var type: String? = null
    var title: String = ""
    var ctime: String? = null
    var content: String? = null
    var src_url: String? = null
    var imgs: List<String>? = null
    var video: List<String>? = null
    var user: UserInfo? = null
    var json: Map<String, Any>? = null
}
