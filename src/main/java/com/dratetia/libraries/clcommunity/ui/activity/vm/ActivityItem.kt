package com.dratetia.libraries.clcommunity.ui.activity.vm

import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.model.activity.ActivityTopic

/** A row of an activity's topic list: the topic and its writer. */
class ActivityItem {
    var topic: ActivityTopic? = null
    var user: UserInfo? = null
}
