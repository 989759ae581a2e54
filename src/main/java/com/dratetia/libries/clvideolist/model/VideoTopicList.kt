package com.dratetia.libries.clvideolist.model

/** A row of a feature's videos inside another list: its name, its videos and the link to all of them. */
class VideoTopicList {
    var name: String? = null
    var list: List<VideoTopic>? = null
    var url: String? = null
}
