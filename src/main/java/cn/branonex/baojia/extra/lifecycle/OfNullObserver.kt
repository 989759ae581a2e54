package cn.branonex.baojia.extra.lifecycle

import androidx.lifecycle.Observer

/** Forwards only non-null values to [callback]. */
class OfNullObserver<T>(val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T?) {
        // A null value is dropped without calling callback.
        t?.also(callback)
    }
}
