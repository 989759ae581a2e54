package com.dratetia.libraries.clinfo.ui.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clinfo.ui.detail.repository.ReplyRepository

/** A reply list's view model: the topic asked for (its tid and a key), the tid whose next page is asked for, and the repository. */
open class CIBaseReplyViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = ReplyRepository()
    private val topicData = MutableLiveData<Pair<String, String>>()
    private val tidData = MutableLiveData<String>()

    fun repository(): ReplyRepository = repository

    fun topicData(): MutableLiveData<Pair<String, String>> = topicData

    fun tidData(): MutableLiveData<String> = tidData

    /** The reply-list screen's names for the reply asked for (its pid and tid) and the repository. */
    fun topicRequest(): MutableLiveData<Pair<String, String>> = topicData

    fun replyRepository(): ReplyRepository = repository
}
