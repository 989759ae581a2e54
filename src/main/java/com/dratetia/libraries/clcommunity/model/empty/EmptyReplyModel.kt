package com.dratetia.libraries.clcommunity.model.empty

/** The row a reply list shows while it has no reply; equal for the same signed-in user. */
data class EmptyReplyModel(val uid: String?)
