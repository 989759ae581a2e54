package com.dratetia.libraries.clinfo.ui.detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clinfo.extra.data.ExtraInfo
import com.dratetia.libraries.clinfo.ui.detail.helper.ReplyActionEvent

/**
 * A manager's actions on a news topic and its replies. They are asked from the reply rows' menus, which wait in
 * pending/ with the rest of the reply rows; until those are built nothing asks, so no result arrives.
 */
class ManagerRepository {
    private val manageResults = MutableLiveData<ExtraInfo>()
    private val resultCode = MutableLiveData<Int>()
    private val operationState = MutableLiveData<ReplyActionEvent>()
    private val topicEvents = MutableLiveData<ExtraInfo>()

    fun getManageResults(): LiveData<ExtraInfo> = manageResults

    fun getResultCode(): LiveData<Int> = resultCode

    fun getOperationState(): LiveData<ReplyActionEvent> = operationState

    fun getTopicEvents(): LiveData<ExtraInfo> = topicEvents

    fun deleteTopic(tid: String) {}

    fun banUser(tid: String, pid: String, ban: Int, reason: String?) {}

    fun removePost(tid: String, pid: String) {}

    fun reloadTopic(tid: String) {}
}
