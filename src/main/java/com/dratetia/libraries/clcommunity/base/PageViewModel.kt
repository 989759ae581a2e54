/*
 * Base class for list view models. Subclasses implement refresh and loadMore and post results into
 * the protected mediator fields, and the getters hand these out only as read-only LiveData. Data
 * and state are split from nextData and loadMoreState. pos is a nullable string that starts as
 * null and is kept for subclasses.
 */
package com.dratetia.libraries.clcommunity.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState

abstract class PageViewModel<data : Collection<Any>> : ViewModel() {

    protected val _data = MediatorLiveData<data>()
    protected val _nextData = MediatorLiveData<data>()
    protected val _state = MediatorLiveData<LoadState>()
    protected val _loadMoreState = MediatorLiveData<LoadState>()

    protected var pos: String? = null

    abstract fun loadMore()

    abstract fun refresh()

    fun getData(): LiveData<data> {
        return _data
    }

    fun getLoadMoreState(): LiveData<LoadState> {
        return _loadMoreState
    }

    fun getNextData(): LiveData<data> {
        return _nextData
    }

    fun getState(): LiveData<LoadState> {
        return _state
    }
}
