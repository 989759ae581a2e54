/*
 * Runs an admire request and hands its result and load state to a fragment. A caller posts a
 * ForumAdmireRequest through triggerAddAdmire. The init block's switchMap turns each request into
 * a repository call and copies that call's data and state into two separate live values.
 * observeAddAdmireState then maps those states to numeric codes with messages.
 */
package com.dratetia.libraries.clcommunity.widget.permission

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver
import com.dratetia.libraries.clcommunity.model.forum.ForumAdmireRequest
import com.dratetia.libraries.clcommunity.model.w.AdmireData

class PermissionViewModel : ViewModel() {

    private val repository = AdmireRepository()

    // 加论功的数据为成功 & 状态
    private val addAdmireData = MediatorLiveData<AdmireData>()
    private val addAdmireState = MediatorLiveData<LoadState>()

    private val addAdmireTrigger = MediatorLiveData<ForumAdmireRequest>()


    init {

        // Only the newest request's repository result is followed, because switchMap drops the
        // previous source when a new trigger arrives. Nothing is requested before the first
        // trigger.
        addAdmireData.addSource(
            Transformations.switchMap(addAdmireTrigger) { admireRequest ->
                repository.admire(
                    admireRequest.tid,
                    admireRequest.pid,
                    admireRequest.startAt,
                    admireRequest.endAt,
                    admireRequest.num
                )
            }
        ) {
            // A null data or state leaves the earlier value in place, so the two values update
            // independently.
            it?.data?.let {
                addAdmireData.value = it
            }
            it?.state?.let {
                addAdmireState.value = it
            }
        }

    }


    fun observeAddAdmireState(
        fragment: Fragment,
        result: (state: Int, msg: String?) -> Unit // 1.暂无网络 2.正在加赞 3.加赞成功 4.失败信息
    ) {
        // The codes are 1 for Complete, 2 for Loading, 3 for Empty2 and 4 with the error text. Any
        // other state calls nothing.
        this.getAddAdmireState().observe(fragment, OffNullObserver { state ->
            when (state) {
                LoadState.Complete -> {
                    result(1, "暂无网络")
                }
                LoadState.Loading -> {
                    result(2, "正在加赞")
                }
                LoadState.Empty2 -> {
                    result(3, "加赞成功")
                }
                is LoadState.ErrorMessage -> {
                    result(4, state.message)
                }
                else -> {
                }
            }
        })
    }

    fun getAddAdmireData(): LiveData<AdmireData> = addAdmireData

    fun getAddAdmireState(): LiveData<LoadState> = addAdmireState

    fun triggerAddAdmire(model: ForumAdmireRequest) {
        addAdmireTrigger.value = model
    }
}
