package com.dratetia.libries.clvideolist.helper

/** A load of the video lists: its status, the data it brought, or why it failed. */
class NetworkState2<T>(val status: NetworkStatus.Status, val data: T?, val message: String?) {

    companion object Factory {
        fun <T> success(data: T?): NetworkState2<T> = NetworkState2(NetworkStatus.Status.SUCCESS, data, null)

        fun <T> loading(): NetworkState2<T> = NetworkState2(NetworkStatus.Status.LOADING, null, null)

        fun <T> error(message: String?): NetworkState2<T> = NetworkState2(NetworkStatus.Status.FAILED, null, message)
    }
}
