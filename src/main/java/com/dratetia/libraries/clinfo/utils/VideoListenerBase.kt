package com.dratetia.libraries.clinfo.utils

import cn.branonex.drivingtest.widget.newvideo.VideoAgentListener

/** A news video's listener: the player's start and stop need nothing; release, a finished play and the tips are the screen's. */
abstract class VideoListenerBase : VideoAgentListener {
    override fun onStart() {}

    override fun onStop() {}

    open fun playOnceComplete() {}

    open fun playShowTips() {}
}
