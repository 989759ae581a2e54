/*
 * Exposes the circle list and its load state: request writes trigger, switchMap calls loadCircles
 * again, and each emitted resource updates _state and _data separately.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.model.chelunhui.CircleItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.repository.CircleRepository

class CircleMainViewModel : ViewModel() {
    private val repository = CircleRepository()
    private val trigger = MutableLiveData<Unit>()

    private val _data = MediatorLiveData<List<CircleItem>>()
    private val _state = MediatorLiveData<LoadState>()

    init {
        _data.addSource(Transformations.switchMap(trigger) {
            repository.loadCircles()
        }) {
            // Each field is copied only when non-null, so a resource without data keeps the last
            // list on screen.
            it?.state?.let { state -> _state.value = state }
            it?.data?.let { data -> _data.value = data }
        }
    }

    val data: LiveData<List<CircleItem>>
        get() = _data

    val state: LiveData<LoadState>
        get() = _state

    fun request() {
        // Setting any value, null included, notifies observers, so every call starts a new load.
        trigger.value = null
    }
}
