package com.dratetia.libraries.clcommunity.ui.detail.m

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.CommunityApi
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.model.BaseResponse
import com.dratetia.libraries.clcommunity.model.dratetia.TopicReplyPage
import com.dratetia.support.network.ApiServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Fetches a reply's replies page by page, and admires, adopts or marks them, at the community server. */
class ReplyRepository {

    private val api = ApiServiceFactory.create(CommunityApi::class.java)
    private val replies = MutableLiveData<TopicReplyPage>()
    private val loadState = MutableLiveData<LoadState>()

    fun getLoadState(): LiveData<LoadState> = loadState

    /**
     * Loads the page from pos (null: the first); every page comes out of the one LiveData returned.
     * A failed request gives an empty message, a refused one the server's.
     */
    fun requestReplies(pid: String?, tid: String?, pos: String?): LiveData<TopicReplyPage> {
        loadState.value = LoadState(LoadState.Status.LOADING, null)
        api.getReplies(pid, tid, pos).enqueue(object : Callback<BaseResponse<TopicReplyPage>> {
            override fun onResponse(call: Call<BaseResponse<TopicReplyPage>>, response: Response<BaseResponse<TopicReplyPage>>) {
                val body = response.body()
                if (body != null && body.code == 1) {
                    loadState.value = LoadState(LoadState.Status.SUCCESS, null)
                    replies.value = body.data
                } else {
                    loadState.value = LoadState(LoadState.Status.ERROR, body?.msg ?: "")
                }
            }

            override fun onFailure(call: Call<BaseResponse<TopicReplyPage>>, t: Throwable) {
                loadState.value = LoadState(LoadState.Status.ERROR, "")
            }
        })
        return replies
    }

    fun admire(tid: String, pid: String): LiveData<ActionData<AdmireData>> = admireAction("admire", tid, pid, 1)

    fun unAdmire(tid: String, pid: String): LiveData<ActionData<AdmireData>> = admireAction("unadmire", tid, pid, 0)

    fun adopt(tid: String, pid: String): LiveData<ActionData<AdoptData>> = adoptAction("adopt", tid, pid)

    fun goodAnswer(pid: String, tid: String): LiveData<ActionData<AdoptData>> = adoptAction("good_answer", tid, pid)

    private fun admireAction(action: String, tid: String, pid: String, admired: Int): LiveData<ActionData<AdmireData>> =
        replyAction(action, tid, pid) { _, _ -> AdmireData(tid, pid, admired) }

    private fun adoptAction(action: String, tid: String, pid: String): LiveData<ActionData<AdoptData>> =
        replyAction(action, tid, pid) { answer, msg -> AdoptData(tid, pid, answer?.goodAnswer ?: 0, msg, answer?.confirmInfo) }

    /** Loading, then the data made from the server's answer (adopt: also a refusal's), or the error. */
    private fun <T> replyAction(action: String, tid: String, pid: String, data: (AdoptData.Answer?, String?) -> T): LiveData<ActionData<T>> {
        val result = MutableLiveData<ActionData<T>>()
        result.value = ActionData(LoadState(LoadState.Status.LOADING, null), null)
        api.replyAction(action, tid, pid).enqueue(object : Callback<BaseResponse<AdoptData.Answer>> {
            override fun onResponse(call: Call<BaseResponse<AdoptData.Answer>>, response: Response<BaseResponse<AdoptData.Answer>>) {
                val body = response.body()
                result.value = if (body != null && (body.code == 1 || body.data != null)) {
                    ActionData(LoadState(LoadState.Status.SUCCESS, body.msg), data(body.data, body.msg))
                } else {
                    ActionData(LoadState(LoadState.Status.ERROR, body?.msg ?: "网络不给力"), null)
                }
            }

            override fun onFailure(call: Call<BaseResponse<AdoptData.Answer>>, t: Throwable) {
                result.value = ActionData(LoadState(LoadState.Status.ERROR, "网络不给力"), null)
            }
        })
        return result
    }
}
