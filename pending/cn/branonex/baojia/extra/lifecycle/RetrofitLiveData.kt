package cn.branonex.baojia.extra.lifecycle

import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.ApiError
import cn.branonex.baojia.api.ApiResult
import j.d
import j.f
import j.t

class RetrofitLiveData<T>(
        private var call: d<T>? = null,
        private val automatically: Boolean = false
) : MutableLiveData<ApiResult<T, ApiError>>(), f<T> {

    fun cancelCall() {
        call?.also {
            if (it.isCanceled || it.isExecuted) {
                return@also
            }
            it.cancel()
        }
    }

    fun replaceCall(call: d<T>) {
        // The old call is canceled before its reference is replaced.
        cancelCall()
        this.call = call
    }

    fun enqueue(): RetrofitLiveData<T> {
        call?.also {
            // A canceled or already executed call is skipped, so repeated calls do nothing for it.
            if (it.isCanceled || it.isExecuted) {
                return@also
            }
            it.b(this)
        }
        return this
    }

    override fun onActive() {
        // Enqueues on becoming active only when automatically is true.
        automatically.takeIf { it }?.apply { enqueue() }
    }

    override fun onFailure(call: d<T>?, throwable: Throwable?) {
        value = ApiResult(null, ApiError.Failure(throwable))
    }

    override fun onInactive() {
        // Cancels only when no observers remain, not just when none are active.
        if (!hasObservers()) {
            cancelCall()
        }
    }

    override fun onResponse(call: d<T>?, response: t<T>?) {
        // A null response or a null a() is reported as Empty, not Failure.
        val result = if (response?.a() == null) {
            ApiResult(null, ApiError.Empty)
        } else {
            ApiResult(response.a(), ApiError.Success)
        }
        value = result
    }
}
