package com.dratetia.libraries.clinfo.model.infodetail.post

/** Which replies to ask for: the topic, whether only the host's, the cursor, the topic's type and reply count. */
class CIForumReplyModel(val tid: String?, val onlyHost: Boolean, val pos: String?, val type: Int, val posts: String?)
