/*
 * Pages a feature's topic list through two streams that share the pos cursor: load and next feed
 * result, refresh feeds refresh, and each trigger reruns source.loadPage with the current pos. A
 * success advances pos, updates info and stamps feature_id on each topic.
 */
package com.dratetia.libries.clvideolist.vm

import androidx.annotation.Keep
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libries.clvideolist.helper.NetworkState2
import com.dratetia.libries.clvideolist.helper.NetworkStatus
import com.dratetia.libries.clvideolist.model.FeatureInfo
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.libries.clvideolist.vm.source.VideoListSource

@Keep
class VideoListViewModel(feature_id: String) : ViewModel() {
    private val source = VideoListSource()
    private val dataTrigger = MutableLiveData<Void>()
    private val refreshTrigger = MutableLiveData<Void>()
    /**
     * Cursor taken from the last successful page; load and refresh null it before firing, while
     * next reuses it.
     */
    var pos: String? = null;

    private val _info = MediatorLiveData<FeatureInfo>()

    val info: LiveData<FeatureInfo>
        get() = _info

    /**
     * switchMap drops the previous loadPage source whenever dataTrigger fires again, so only the
     * newest request feeds this stream; the map then turns each status into a fresh NetworkState2.
     */
    val result: LiveData<NetworkState2<List<VideoTopic>>> = Transformations.map(Transformations.switchMap(dataTrigger, Function { source.loadPage(pos, feature_id) })) {
        if (it.status == NetworkStatus.Status.SUCCESS) {
            // Stored before the mapped value is emitted, so a next call made from an observer
            // already sees the new cursor.
            pos = it.data?.pos
            val info = it.data?.info
            if (info != null) {
                _info.value = info
            }
            val data = it.data?.data
            if (!data.isNullOrEmpty()) {
                data.forEach {it.feature_id = feature_id}
            }
            NetworkState2.Factory.success(data)
        } else if (it.status == NetworkStatus.Status.LOADING) {
            NetworkState2.Factory.loading()
        } else {
            NetworkState2.Factory.error(it.message)
        }
    }
    /**
     * Same mapping as result but driven by refreshTrigger, so observers can tell a refresh from a
     * page load.
     */
    val refresh: LiveData<NetworkState2<List<VideoTopic>>> = Transformations.map(Transformations.switchMap(refreshTrigger, Function { source.loadPage(pos, feature_id) })) {
        if (it.status == NetworkStatus.Status.SUCCESS) {
            pos = it.data?.pos
            val info = it.data?.info
            if (info != null) {
                _info.value = info
            }
            val data = it.data?.data
            if (!data.isNullOrEmpty()) {
                data.forEach {it.feature_id = feature_id}
            }
            NetworkState2.Factory.success(data)
        } else if (it.status == NetworkStatus.Status.LOADING) {
            NetworkState2.Factory.loading()
        } else {
            NetworkState2.Factory.error(it.message)
        }
    }

    fun load() {
        pos = null
        dataTrigger.value = null
    }

    fun refresh() {
        pos = null
        refreshTrigger.value = null
    }

    fun next() {
        dataTrigger.value = null
    }
}
