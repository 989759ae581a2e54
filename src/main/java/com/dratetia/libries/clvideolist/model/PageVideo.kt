package com.dratetia.libries.clvideolist.model

/** One page of a feature's videos, with the position the next page starts from. */
class PageVideo {
    var pos: String? = null
    var info: FeatureInfo? = null
    var data: List<VideoTopic>? = null
}
