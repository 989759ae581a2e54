package com.dratetia.libraries.clinfo.ui.detail.helper

import com.dratetia.libraries.clinfo.extra.data.ExtraInfo

/** The state of a manager's action on a topic, its kind and the message to show. */
class ManagerEvent(val event: ExtraInfo, val type: String, val message: String?)
