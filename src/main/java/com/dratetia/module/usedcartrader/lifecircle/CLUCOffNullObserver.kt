/*
 * Wraps a lambda as an Observer that ignores null values and passes only non-null ones to it.
 */
package com.dratetia.module.usedcartrader.lifecircle

import androidx.lifecycle.Observer

/**
 * 空过滤回调
 */
class CLUCOffNullObserver<T>(val callback: ((T) -> Unit)) :
    Observer<T> {

    override fun onChanged(t: T?) {
        if (t != null) {
            callback.invoke(t)
        }
    }

}
