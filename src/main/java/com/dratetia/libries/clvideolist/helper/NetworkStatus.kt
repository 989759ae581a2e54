package com.dratetia.libries.clvideolist.helper

/** Where a load of the video lists stands. */
class NetworkStatus {
    enum class Status {
        LOADING, SUCCESS, FAILED
    }
}
