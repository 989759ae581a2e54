/*
 * Runs a share request for an id through ShareRepository and exposes its result and a loading flag
 * as LiveData. requestShare writes the trigger, switchMap starts the repository call, and the
 * mediator source clears the loading flag and publishes the data.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.model.ShareData
import com.dratetia.libraries.clcommunity.ui.detail.m.ShareRepository

class ShareViewModel : ViewModel() {

    private val repository = ShareRepository()

    private val shareTrigger = MutableLiveData<String>()

    private val shareData = MediatorLiveData<ShareData>()

    private val shareLoading = MutableLiveData<Boolean>()

    init {
        shareData.addSource(Transformations.switchMap(shareTrigger) {
            repository.share(it)
        }) {
            shareLoading.value = false
            shareData.value = it.data
        }
    }

    fun getShareData(): LiveData<ShareData> {
        return shareData
    }

    fun getShareLoading(): LiveData<Boolean> {
        return shareLoading
    }

    fun requestShare(tid: String) {
        // If the id is unchanged and a result is already held, setting the value again re-notifies
        // observers without a new repository call.
        if (tid == shareTrigger.value && shareData.value != null) {
            shareData.value = shareData.value
        } else {
            shareLoading.value = true
            shareTrigger.value = tid
        }
    }
}
