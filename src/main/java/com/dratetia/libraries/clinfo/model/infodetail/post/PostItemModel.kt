package com.dratetia.libraries.clinfo.model.infodetail.post

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.model.dratetia.UserInfo

/** A row of a reply list: the reply, its author and, when it quotes another reply, that reply's author. */
class PostItemModel(val reply: ReplyToMeModel, val user: UserInfo?, val quoteUser: UserInfo?)
