/*
 * Exposes one Retrofit call as LiveData that holds a Resource of the body and load state. setCall
 * swaps in a new call and cancels the previous one. When automatically is true, the call is
 * enqueued as the LiveData becomes active. Callbacks from any call other than the current one are
 * dropped, so a replaced request cannot overwrite newer state.
 */
package com.dratetia.module.usedcartrader.lifecircle

import androidx.lifecycle.MutableLiveData
import com.dratetia.module.usedcartrader.state.ErrorInfo
import com.dratetia.module.usedcartrader.model.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitLiveData<T>(private var call: Call<T>? = null, private val automatically: Boolean = false) : MutableLiveData<Resource<T?, ErrorInfo?>>(), Callback<T> {

    private fun cancelCall() {
        call?.let {
            if (!it.isCanceled)
                it.cancel()
        }
    }

    private fun enqueue(): RetrofitLiveData<T> {
        call?.let {
            // An executed or cancelled call cannot be enqueued again, so reactivating after a
            // finished request does nothing until setCall supplies a new call.
            if (!it.isCanceled && !it.isExecuted)
                it.enqueue(this)
        }
        return this
    }

    fun setCall(call: Call<T>) {
        cancelCall()
        this.call = call
    }

    override fun onActive() {
        if (automatically) enqueue()
    }

    override fun onFailure(call: Call<T>?, t: Throwable?) {
        if (call !== this.call) return
        value = Resource(null, ErrorInfo.LoadStateError(t))
    }

    override fun onInactive() {
        // Cancels only after the last observer has gone, and only a call not yet sent: a request in
        // flight runs on, so its result waits for the next observer.
        if (!hasObservers() && call?.isExecuted != true)
            cancelCall()
    }

    override fun onResponse(call: Call<T>?, response: Response<T>?) {
        if (call !== this.call) return
        val data = response?.body()
        // A response without a body, such as a non-2xx status where body() is null, is reported as
        // empty rather than as an error.
        value = if (data == null) {
            Resource(null, ErrorInfo.LoadStateEmpty)
        } else {
            Resource(data, ErrorInfo.LoadStateSuccess)
        }
    }
}
