package com.dratetia.libraries.clinfo.model.base

/** A news item's like state and count. */
class LikeInfo {
    var is_like: Int = 0
    var like_count: Int = 0
}
