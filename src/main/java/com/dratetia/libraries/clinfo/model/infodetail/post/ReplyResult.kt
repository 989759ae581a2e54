package com.dratetia.libraries.clinfo.model.infodetail.post

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.model.dratetia.UserInfo
import com.dratetia.support.clchelunhelper.model.forum.TopicModel

/** A page of the replies to one reply: the topic, the replies in order, their authors by uid and the next page's cursor. */
class ReplyResult {
    var topic: TopicModel? = null
    var post: List<ReplyToMeModel>? = null
    var user: Map<String, UserInfo>? = null
    var pos: String? = null
}
