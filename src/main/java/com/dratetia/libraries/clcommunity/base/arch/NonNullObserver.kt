/*
 * Passes each LiveData value to change and drops any null.
 */
package com.dratetia.libraries.clcommunity.base.arch

import androidx.lifecycle.Observer

open class NonNullObserver<T>(private val change: (T) -> Unit) : Observer<T> {
    override fun onChanged(o: T?) {
        o.takeIf { it != null }?.let { change(it) }
    }
}
