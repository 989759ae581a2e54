package cn.branonex.baojia.repository

/** How a list request ended. */
sealed class NetworkState {
    object Success : NetworkState()
    class FAILED(val error: String?) : NetworkState()
}

/** A request's answer, if any, and how it ended. */
class NetworkResult<T>(val data: T?, val state: NetworkState)
