package com.dratetia.support.clmedia.video.utils

import android.content.Context
import cn.branonex.drivingtest.widget.newvideo.ClVideoPlayerView

/** What a detail screen's video does when its listener is told: released, it pauses; a finished play and the data tips show nothing here. */
object VideoAgent {
    @JvmStatic
    fun pause5Detail(player: ClVideoPlayerView) {
        player.pause()
    }

    @JvmStatic
    fun playOnceComplete(context: Context) {}

    @JvmStatic
    fun playShowTips(context: Context) {}
}
