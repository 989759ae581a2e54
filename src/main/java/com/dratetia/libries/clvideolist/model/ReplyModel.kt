/*
 * Ties a reply record to its parent post and two users, re-declaring the base's fields with those
 * same values.
 */
package com.dratetia.libries.clvideolist.model

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel

open class ReplyModel(model: ReplyToMeModel, open val parent: PostModel, user: UserInfo?, toUser: UserInfo?, override var isAuth: Boolean = false) : BaseReplyModel(model, user, toUser) {
  override val model: ReplyToMeModel = model
  override val user: UserInfo? = user
  override var toUser: UserInfo? = toUser
  var bottom = false
  var num = 0
  /**
   * Runs the primary constructor first, then sets bottom and num, which otherwise stay false and
   * 0.
   */
  constructor(model: ReplyToMeModel, parent: PostModel, user: UserInfo?, toUser: UserInfo?, bottom:Boolean, num: Int, isAuth: Boolean = false): this(model, parent, user, toUser, isAuth) {
    this.bottom = bottom
    this.num = num
  }
}
