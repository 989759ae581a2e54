/*
 * Pages video topics for one feature through two streams that share the source and the pos cursor:
 * result serves load() and next(), refresh serves refresh(). Firing a trigger re-runs loadPage
 * with the current pos. Each successful page moves pos forward, publishes its FeatureInfo and
 * stamps its topics before they are emitted.
 */
package com.dratetia.libries.clvideolist.vm.source

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libries.clvideolist.helper.NetworkState2
import com.dratetia.libries.clvideolist.helper.NetworkStatus
import com.dratetia.libries.clvideolist.model.FeatureInfo
import com.dratetia.libries.clvideolist.model.PageVideo
import com.dratetia.libries.clvideolist.model.VideoTopic

@Keep
class StaggeredListViewModel(feature_id: String, feature_type: String?) : ViewModel() {

    constructor(feature_id: String) : this(feature_id, null)

    private val source = VideoListSource()

    private val _info = MediatorLiveData<FeatureInfo>()
    val info: LiveData<FeatureInfo>
        get() = _info

    /**
     * Only the change notification matters; firing it with null starts a new loadPage for result.
     */
    private val dataTrigger = MutableLiveData<Void?>()

    private val refreshTrigger = MutableLiveData<Void?>()

    val result: LiveData<NetworkState2<List<VideoTopic>>> = Transformations.map(Transformations.switchMap(dataTrigger) {
        source.loadPage(pos, feature_id, feature_type)
    }) {
        if (it.status == NetworkStatus.Status.SUCCESS) {
            // Stores the page's cursor for the next next() call; a null here sends the same cursor
            // that load() uses.
            pos = it.data?.pos
            it?.data?.info?.let { info -> _info.value = info }
            var data = it.data?.data
            if (!data.isNullOrEmpty()) {
                data.forEach {
                    it.feature_id = feature_id
                    // _info was updated just above, so this page's own info decides the flag; with
                    // no info, null differs from "1" and the result is true.
                    it.show_user = _info.value?.showUserFlag != "1"
                }
            }
            NetworkState2.success(data)
        } else if (it.status == NetworkStatus.Status.LOADING) {
            NetworkState2.loading()
        } else {
            NetworkState2.error(it.message)
        }
    }

    fun load() {
        pos = null
        dataTrigger.value = null
    }

    val refresh: LiveData<NetworkState2<List<VideoTopic>>> = Transformations.map(Transformations.switchMap(refreshTrigger) {
        source.loadPage(pos, feature_id, feature_type)
    }) {
        if (it.status == NetworkStatus.Status.SUCCESS) {
            pos = it.data?.pos
            it?.data?.info?.let { info -> _info.value = info }
            var data = it.data?.data
            if (!data.isNullOrEmpty()) {
                data.forEach {
                    it.feature_id = feature_id
                    it.show_user = _info.value?.showUserFlag != "1"
                }
            }
            NetworkState2.success(data)
        } else if (it.status == NetworkStatus.Status.LOADING) {
            NetworkState2.loading()
        } else {
            NetworkState2.error(it.message)
        }
    }

    fun refresh() {
        pos = null
        refreshTrigger.value = null
    }

    /**
     * Leaves pos alone so the request continues from the last cursor, and the page arrives on
     * result, not refresh.
     */
    fun next() {
        dataTrigger.value = null
    }

    /**
     * A refresh also moves this cursor, so a later next() continues from the refreshed page.
     */
    var pos: String? = null
}
