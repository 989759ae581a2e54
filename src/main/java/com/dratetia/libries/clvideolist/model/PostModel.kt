/*
 * Bundles a ReplyToMeModel, an optional UserInfo, a mutable ReplyModel list, a nullable num and an
 * isAuth flag defaulting to false.
 */
package com.dratetia.libries.clvideolist.model

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel

open class PostModel constructor(
    open val model: ReplyToMeModel,
    open val user: UserInfo?,
    open val list: MutableList<ReplyModel>,
    open var num: Int?,
    var isAuth: Boolean = false
)
