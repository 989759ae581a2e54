package com.dratetia.libries.clvideolist.helper

import com.dratetia.support.clmedia.video.ClVideoPlayerView

/** The one video of the lists that plays: starting another stops it. */
object VideoPlayerManager {
    private var current: ClVideoPlayerView? = null

    fun play(player: ClVideoPlayerView, url: String?, cover: String?, durationMs: Int) {
        if (current !== player) {
            release()
        }
        current = player
        player.setUp(url, cover, durationMs, true)
    }

    fun release() {
        current?.releaseAll()
        current = null
    }
}
