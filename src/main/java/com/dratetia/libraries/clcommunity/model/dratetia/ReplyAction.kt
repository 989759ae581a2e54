package com.dratetia.libraries.clcommunity.model.dratetia

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel

/**
 * The action row under a reply: name is the action's label ("管理", "删除", or empty for none) and
 * action its kind (1 manage, 2 delete, 3 none, 5 manage of the forum's own). isMyQuote marks a
 * reply that quotes the user; fuid is whose list it is.
 */
open class ReplyAction(
    val model: ReplyToMeModel,
    var action: Int,
    val isMyQuote: Boolean,
    val fuid: String?
) {
    var name: String = ""
}
