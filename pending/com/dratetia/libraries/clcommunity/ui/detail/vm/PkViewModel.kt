/*
 * Loads pages of vote topics through PkRepository and exposes a first-page stream and a next-page
 * stream. load or loadMore sets a trigger. switchMap then starts a repository load for that
 * cursor, and map copies status and message, plus the topic list when the load succeeds. Both
 * streams write the returned cursor to the shared pos, so loadMore continues from whichever load
 * succeeded last. Loads run only while the matching status LiveData has an active observer.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.m.PkRepository

class PkViewModel : ViewModel() {
    private val pkRepository = PkRepository()
    private val pkTrigger = MutableLiveData<String>()
    private val moreTrigger = MutableLiveData<String>()
    private val pkStatus: LiveData<Resource<List<VoteTopicModel>>>
    private val moreStatus: LiveData<Resource<List<VoteTopicModel>>>
    private var pos: String? = null

    init {
        // When the trigger changes, switchMap stops following the previous repository LiveData, so
        // only the newest request reaches observers.
        val transformation = Transformations.switchMap(pkTrigger) {
            pkRepository.loadPkTopics(it)
        }
        val moreTransformation = Transformations.switchMap(moreTrigger) {
            pkRepository.loadPkTopics(it)
        }
        pkStatus = Transformations.map(transformation) { d ->
            Resource.ResourceFactory.create<List<VoteTopicModel>>().apply {
                status = d.status
                message = d.message
                // On any non-success status, data keeps its default from the factory and pos stays
                // as it was.
                if (status == LoadState.Status.SUCCESS) {
                    data = d.data?.data
                    // pos is overwritten even when the cursor is null, which sends loadMore back
                    // to the first page.
                    pos = d.data?.pos
                }
            }
        }
        moreStatus = Transformations.map(moreTransformation) { d ->
            Resource.ResourceFactory.create<List<VoteTopicModel>>().apply {
                status = d.status
                message = d.message
                if (status == LoadState.Status.SUCCESS) {
                    data = d.data?.data
                    pos = d.data?.pos
                }
            }
        }
    }

    fun load() {
        // A null cursor asks for the first page. This is a setValue call, so it must run on the
        // main thread.
        pkTrigger.value = null
    }

    fun loadMore() {
        // If no load has succeeded yet, pos is null and this requests the same page as load().
        moreTrigger.value = pos
    }

    fun getPkStatus(): LiveData<Resource<List<VoteTopicModel>>> {
        return pkStatus
    }

    fun getMoreStatus(): LiveData<Resource<List<VoteTopicModel>>> {
        return moreStatus
    }
}
