package com.dratetia.libries.clvideolist.helper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dratetia.libries.clvideolist.vm.VideoListViewModel

/** Makes the video list's view model for its feature. */
class VideoListViewModelFactory(private val featureId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoListViewModel(featureId) as T
}
