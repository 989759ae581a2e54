package com.dratetia.libraries.clcommunity.model.dratetia

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import com.dratetia.libraries.clcommunity.model.UserInfo

/** A reply of a reply list: the reply, its author and the author of the reply it quotes (none: no quote). */
open class ReplyItem(val model: ReplyToMeModel, var user: UserInfo?, var toUser: UserInfo?) {
    /** The author is certified. */
    val isAuth: Boolean
        get() = user?.userIdentity != null
}

/** The rows of replies that quote another reply (the list's key for their provider). */
class ReplyQuote(model: ReplyToMeModel, user: UserInfo?, toUser: UserInfo?) : ReplyItem(model, user, toUser)
