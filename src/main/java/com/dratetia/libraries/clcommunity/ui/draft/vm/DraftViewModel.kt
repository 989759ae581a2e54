package com.dratetia.libraries.clcommunity.ui.draft.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What the draft box screen and its list share: edit mode (1 on), counts, and the bottom bar's taps. */
class DraftViewModel : ViewModel() {
    val editState = MutableLiveData<Int>()
    val selectedCount = MutableLiveData<Int>()
    val draftCount = MutableLiveData<Int>()
    val selectAllEvent = MutableLiveData<Int>()
    val deleteEvent = MutableLiveData<Int>()
}
