package com.dratetia.libraries.clcommunity.ui.detail.n

/** A manage action's state with the code of the action (1002 delete, 1 pin, ...) and the message to show. */
class ActionResult(val info: VoteInfo, val code: String, val message: String?)
