/*
 * Base class for paged lists. Subclasses fill the protected live values from refresh and loadMore,
 * while observers get read-only views of the first page, the following pages and the two load
 * states.
 */
package com.dratetia.libraries.clinfo.extra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clinfo.state.LoadMoreState

abstract class PageViewModel<data : Collection<Any>> : ViewModel() {

    /**
     * Starts null, and only subclasses read or set it.
     */
    protected var pos: String? = null

    protected val _data = MediatorLiveData<data>()
    protected val _nextData = MediatorLiveData<data>()
    protected val _state = MediatorLiveData<LoadMoreState>()
    protected val _loadMoreState = MediatorLiveData<LoadMoreState>()

    val data: LiveData<data> get() = _data
    val loadMoreState: LiveData<LoadMoreState> get() = _loadMoreState
    val nextData: LiveData<data> get() = _nextData
    val state: LiveData<LoadMoreState> get() = _state

    abstract fun refresh()
    abstract fun loadMore()
}
