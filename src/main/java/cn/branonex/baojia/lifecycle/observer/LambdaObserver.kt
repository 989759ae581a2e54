package cn.branonex.baojia.lifecycle.observer

import androidx.lifecycle.Observer

/** Hands each non-null value to the block; null values are dropped. */
class LambdaObserver<T>(private val block: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T?) {
        if (value != null) {
            block(value)
        }
    }
}
