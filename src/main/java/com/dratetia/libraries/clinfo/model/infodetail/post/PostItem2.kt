package com.dratetia.libraries.clinfo.model.infodetail.post

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.model.dratetia.UserInfo

/** A floor's first reply with its author and the replies quoting it. */
class PostItem2(val reply: ReplyToMeModel, val user: UserInfo?, val list: ArrayList<ReplyItem>, val floor: Int?)
