package com.dratetia.libraries.clinfo.ui.detail.helper

import com.dratetia.libraries.clinfo.data.model.Resource

/** The state of deleting a reply, and which reply (its pid and row). */
class ReplyActionEvent(val resource: Resource<Any>, val replyId: String?, val position: Int)
