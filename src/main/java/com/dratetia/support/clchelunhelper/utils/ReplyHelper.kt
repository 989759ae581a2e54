package com.dratetia.support.clchelunhelper.utils

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import cn.branonex.drivingtest.model.dratetia.UserInfo

/** Reply-list helpers: a floor is built only from a reply the page holds; a reply quoting its own author names no one. */
object ReplyHelper {
    fun ensureReply(reply: ReplyToMeModel?, users: Map<String, UserInfo>?, posts: Map<String, ReplyToMeModel>?,
                    block: (ReplyToMeModel) -> Unit) {
        if (reply != null && posts != null) block(reply)
    }

    fun resolveQuoteUser(uid: String?, quoteUid: String?, block: (UserInfo?) -> Unit) {
        if (uid != null && uid == quoteUid) block(null)
    }
}
