package com.dratetia.libraries.clinfo.model.infodetail.post

/** A topic's hot replies, with the note shown over them. */
class TopicDetail : PostDetail() {
    var operate: Operate? = null
}
