package cn.branonex.baojia.api

/** An answer as a screen observes it: its body, if any, and how the request ended. */
data class ApiResult<out T, out E>(val data: T?, val error: E)

/** How a request ended: with a body, with none, or failed. */
sealed class ApiError {
    object Success : ApiError()
    object Empty : ApiError()
    class Failure(val throwable: Throwable?) : ApiError()
}
