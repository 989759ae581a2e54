package com.dratetia.libraries.clcommunity.model.activity

import com.dratetia.libraries.clcommunity.model.UserInfo

/** A page of an activity's topics with their writers (by uid) and the position of the next page. */
class ActivityListResponse {
    var topic: List<ActivityTopic?>? = null
    var user: Map<String, UserInfo>? = null
    var pos: String? = null
}

/** A topic posted to an activity. */
class ActivityTopic {
    var tid: String? = null
    var uid: String? = null
    var title: String? = null
    var posts: String? = null
}
