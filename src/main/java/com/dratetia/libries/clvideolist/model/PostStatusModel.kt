package com.dratetia.libries.clvideolist.model

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyAction

/**
 * The row under a post and its replies: the post's like count and the action the user may take on
 * it, taken from replyAction. It is that post's ReplyAction in the list, so clearing it (a deleted
 * post) clears the row's action.
 */
class PostStatusModel(model: ReplyToMeModel, replyAction: ReplyAction) :
    ReplyAction(model, replyAction.action, replyAction.isMyQuote, replyAction.fuid) {
    init {
        name = replyAction.name
    }
}
