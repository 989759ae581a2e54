/*
 * Forwards topic-management commands (delete a topic, ban a user, remove a post, reload a topic)
 * to one ManagerRepository and exposes the repository's results as LiveData. The repository's
 * manage results pass through a MediatorLiveData that rewrites the load-state message and wraps
 * each result in a ManagerEvent. The other streams are handed through unchanged. The trailing
 * accessors are aliases, except managerStatus, which builds a new mapped LiveData on every call.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import com.dratetia.libraries.clinfo.data.model.Resource
import androidx.lifecycle.Transformations
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.dratetia.libraries.clinfo.extra.data.ExtraInfo
import com.dratetia.libraries.clinfo.ui.detail.helper.ManagerEvent
import com.dratetia.libraries.clinfo.ui.detail.helper.ReplyActionEvent

open class CIBaseManagerViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ManagerRepository()

    /**
     * MediatorLiveData observes its source only while it has an active observer, so the rewriting
     * below runs only while a screen observes getTopicResults().
     */
    private val handleTopicData: MediatorLiveData<ManagerEvent> = MediatorLiveData<ManagerEvent>()

    init {
        handleTopicData.addSource(repository.getManageResults()) {
            // Null results are skipped. Any status other than LOADING or SUCCESS keeps the message
            // the repository set, so a failure message passes through unchanged.
            it?.run {
                // loading的时候显示正在提交...
                if (state().status() == ExtraInfo.LoadStatus.LOADING) {
                    state().setMessage("正在提交...")
                }
                // 成功时显示删除成功
                if (state().status() == ExtraInfo.LoadStatus.SUCCESS) {
                    state().setMessage("删除成功")
                }
                // The event carries the result itself, the fixed code "1002" and the message after
                // any rewrite above.
                handleTopicData.value = ManagerEvent(this, "1002", state().message())
            }
        }
    }

    /**
     * 删除话题
     */
    fun deleteTopic(tid: String) {
        return repository.deleteTopic(tid)
    }

    /**
     * 封禁用户
     */
    fun banUser(tid: String, pid: String, ban: Int, reason: String?) {
        repository.banUser(tid, pid, ban, reason)
    }

    /**
     * 移除楼层
     */
    fun removePost(tid: String, pid: String) {
        return repository.removePost(tid, pid)
    }

    fun getResultCode(): LiveData<Int> {
        return repository.getResultCode()
    }

    fun getOperationState(): LiveData<ReplyActionEvent> {
        return repository.getOperationState()
    }

    fun getTopicResults(): LiveData<ManagerEvent> {
        return handleTopicData
    }

    fun getTopicEvents(): LiveData<ExtraInfo> {
        return repository.getTopicEvents()
    }

    fun reloadTopic(tid: String) {
        repository.reloadTopic(tid)
    }


    /** The screens' names for the topic's reload state, the managers' action results and the reply deletions. */
    fun managerStatus(): LiveData<Resource<Any>> = Transformations.map(getTopicEvents()) { it.resource }

    /**
     * This returns the same mediator object as getTopicResults.
     */
    fun managerActionResult(): LiveData<ManagerEvent> = getTopicResults()

    fun replyDeleteEvent(): LiveData<ReplyActionEvent> = getOperationState()

    /**
     * This is the same stream as replyDeleteEvent.
     */
    fun getDeleteReplyResult(): LiveData<ReplyActionEvent> = getOperationState()
}
