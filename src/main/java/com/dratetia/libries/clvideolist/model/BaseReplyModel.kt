/*
 * Pairs a ReplyToMeModel with two optional UserInfo values and a mutable isAuth flag defaulting to
 * false.
 */
package com.dratetia.libries.clvideolist.model

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel

open class BaseReplyModel constructor(
    open val model: ReplyToMeModel,
    open val user: UserInfo?,
    open var toUser: UserInfo?,
    open var isAuth: Boolean = false
)
