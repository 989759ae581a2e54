/*
 * Loads the share configuration for a video and republishes it to observers. submitShare either
 * re-emits the cached result for a repeated request or raises the loading flag and pushes the
 * model into shareTrigger. switchMap then fetches a fresh LiveData from the repository, and the
 * mediator source clears the flag and publishes the result's data.
 */
package com.dratetia.libries.clvideolist.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libries.clvideolist.helper.LoadResult
import com.dratetia.libries.clvideolist.model.ShareConfigurationResult
import com.dratetia.libries.clvideolist.model.VideoShareModel
import com.dratetia.libries.clvideolist.vm.source.ShareRepository

class ShareViewModel : ViewModel() {

    private val repository = ShareRepository()

    private val shareTrigger = MutableLiveData<VideoShareModel>()
    private val _shareData = MediatorLiveData<ShareConfigurationResult>()
    private val _shareLoading = MutableLiveData<Boolean>()

    val shareData: LiveData<ShareConfigurationResult>
        get() = _shareData

    val shareLoading: LiveData<Boolean>
        get() = _shareLoading

    init {
        // MediatorLiveData observes its sources only while shareData has an active observer, so
        // repository requests run only when something observes shareData.
        _shareData.addSource(
            Transformations.switchMap(shareTrigger) { repository.requestShareConfig(it) }
        ) { result: LoadResult<ShareConfigurationResult> ->
            _shareLoading.value = false
            // If result.data is null, the repeat check in submitShare fails, and the next
            // identical submit starts a new request.
            _shareData.value = result.data
        }
    }

    fun submitShare(videoShareModel: VideoShareModel) {
        // A repeat is the same videoTopic, from and pos with cached data present, and onlyShare is
        // not compared. For example, a second submit for pos 3 after data has arrived re-emits the
        // cached data without a request.
        if (videoShareModel.videoTopic == shareTrigger.value?.videoTopic
            && videoShareModel.from == shareTrigger.value?.from
            && videoShareModel.pos == shareTrigger.value?.pos
            && _shareData.value != null) {
            // 重复请求，还是有分享数据返回，看是否要重写这个 onlyShare。
            // 如果 shareTrigger.value 数据和传入不一致，则不会出现重复 submit 相同数据的情况。
            if (videoShareModel.onlyShare != shareTrigger.value?.onlyShare) {
                // This updates the cached model in place instead of starting a new request.
                _shareData.value?.videoShareModel?.onlyShare = videoShareModel.onlyShare
            }
            // 重新分发当前数据
            _shareData.value = _shareData.value
            return
        }

        _shareLoading.value = true
        // With switchMap, a new trigger value drops the previous repository LiveData, so only the
        // latest request's result reaches shareData.
        shareTrigger.value = videoShareModel
    }
}
