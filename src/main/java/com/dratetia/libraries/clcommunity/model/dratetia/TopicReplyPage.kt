package com.dratetia.libraries.clcommunity.model.dratetia

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.model.forum.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.UserInfo

/** A page of a reply's replies: the topic, the replies, their authors by uid and where the next page starts. */
class TopicReplyPage {
    var topic: ForumTopicModel? = null
    var post: List<ReplyToMeModel>? = null
    var user: Map<String, UserInfo>? = null
    var pos: String? = null
}
