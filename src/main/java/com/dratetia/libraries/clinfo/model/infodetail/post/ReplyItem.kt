package com.dratetia.libraries.clinfo.model.infodetail.post

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.model.dratetia.UserInfo

/** A reply inside a floor: its author and, when it quotes another reply than the floor's, that reply's author. */
class ReplyItem(val reply: ReplyToMeModel, val parent: PostItem2, val user: UserInfo?, val quoteUser: UserInfo?,
                val hasBottomDivider: Boolean, val floor: Int)
