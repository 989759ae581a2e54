package cn.branonex.baojia.extra.lifecycle

import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.ApiError
import cn.branonex.baojia.api.ApiResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitLiveData<T>(
        private var call: Call<T>? = null,
        private val automatically: Boolean = false
) : MutableLiveData<ApiResult<T, ApiError>>(), Callback<T> {

    fun cancelCall() {
        call?.also {
            if (it.isCanceled) {
                return@also
            }
            it.cancel()
        }
    }

    fun replaceCall(call: Call<T>) {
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
            it.enqueue(this)
        }
        return this
    }

    override fun onActive() {
        // Enqueues on becoming active only when automatically is true.
        automatically.takeIf { it }?.apply { enqueue() }
    }

    override fun onFailure(call: Call<T>?, throwable: Throwable?) {
        if (call !== this.call) return
        value = ApiResult(null, ApiError.Failure(throwable))
    }

    override fun onInactive() {
        // Cancels only when no observers remain, not just when none are active, and only a call
        // not yet sent: a request in flight runs on, so its result waits for the next observer.
        if (!hasObservers() && call?.isExecuted != true) {
            cancelCall()
        }
    }

    override fun onResponse(call: Call<T>?, response: Response<T>?) {
        if (call !== this.call) return
        // A null response or a null a() is reported as Empty, not Failure.
        val result = if (response?.body() == null) {
            ApiResult(null, ApiError.Empty)
        } else {
            ApiResult(response.body(), ApiError.Success)
        }
        value = result
    }
}
