package com.dratetia.libraries.clinfo.model.infodetail.post

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.model.dratetia.UserInfo

/** A page of a topic's replies: the replies by pid, their floors, the authors by uid and the next page's cursor. */
open class PostDetail {
    var post: Map<String, ReplyToMeModel>? = null
    var floors: List<FloorInfo>? = null
    var user: Map<String, UserInfo>? = null
    var pos: String? = null
}
