package com.dratetia.libraries.clcommunity.ui.detail.m

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.CommunityApi
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.BaseResponse
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo
import com.dratetia.libraries.clcommunity.ui.detail.n.VoteInfo
import com.dratetia.support.network.ApiServiceFactory
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The manage actions on a topic or reply (delete, ban, pin, lock, essence, report, move, vote) at the community
 * server. Each kind of action reports where it stands (loading, then done or failed with the server's message).
 */
class ManageRepository {

    private val api = ApiServiceFactory.create(CommunityApi::class.java)

    private val topicAction = MutableLiveData<VoteInfo>()
    private val deleteAction = MutableLiveData<VoteInfo>()
    private val pinAction = MutableLiveData<VoteInfo>()
    private val unpinAction = MutableLiveData<VoteInfo>()
    private val essenceAction = MutableLiveData<VoteInfo>()
    private val cancelEssenceAction = MutableLiveData<VoteInfo>()
    private val optimalAction = MutableLiveData<VoteInfo>()
    private val lockAction = MutableLiveData<VoteInfo>()
    private val unlockAction = MutableLiveData<VoteInfo>()
    private val voteAction = MutableLiveData<VoteInfo>()
    private val operation = MutableLiveData<LoadState>()
    private val forum = MutableLiveData<ForumInfo>()

    fun topicActionState(): LiveData<VoteInfo> = topicAction
    fun deleteActionState(): LiveData<VoteInfo> = deleteAction
    fun deleteStatus(): LiveData<VoteInfo> = deleteAction
    fun pinActionState(): LiveData<VoteInfo> = pinAction
    fun unpinActionState(): LiveData<VoteInfo> = unpinAction
    fun essenceActionState(): LiveData<VoteInfo> = essenceAction
    fun cancelEssenceActionState(): LiveData<VoteInfo> = cancelEssenceAction
    fun optimalActionState(): LiveData<VoteInfo> = optimalAction
    fun lockActionState(): LiveData<VoteInfo> = lockAction
    fun unlockActionState(): LiveData<VoteInfo> = unlockAction
    fun voteDetail(): LiveData<VoteInfo> = voteAction
    fun operationStatus(): LiveData<LoadState> = operation
    fun forumInfo(): LiveData<ForumInfo> = forum

    fun deletePost(tid: String, pid: String) = run(deleteAction, "delete_post", tid, pid)

    fun banPostUser(tid: String, pid: String, ban: Int, reason: String?) =
        run(deleteAction, "ban_post", tid, pid, "ban" to ban.toString(), "reason" to reason)

    fun banUserFromTopic(tid: String, reason: String?, ban: Int) =
        run(topicAction, "ban_topic", tid, null, "ban" to ban.toString(), "reason" to reason)

    fun reportTopic(tid: String, reason: String?) = run(topicAction, "report", tid, null, "reason" to reason)

    fun moveTopic(tid: String, fid: String) = run(topicAction, "move", tid, null, "fid" to fid)

    fun addTopicNote(tid: String, pushFrom: String?) = run(optimalAction, "note", tid, null, "push_from" to pushFrom)

    fun pinTopic(tid: String, reason: String?, pintime: String?) =
        run(pinAction, "pin", tid, null, "reason" to reason, "pintime" to pintime)

    fun removeTopTopic(tid: String, reason: String?) = run(unpinAction, "unpin", tid, null, "reason" to reason)

    fun setEssence(tid: String, pid: String) = run(essenceAction, "essence", tid, pid)

    fun cancelEssence(tid: String, reason: String?) = run(cancelEssenceAction, "cancel_essence", tid, null, "reason" to reason)

    fun lockTopic(tid: String, reason: String?) = run(lockAction, "lock", tid, null, "reason" to reason)

    fun unlockTopic(tid: String, reason: String?) = run(unlockAction, "unlock", tid, null, "reason" to reason)

    fun voteTopic(fid: String?, tid: String?, opts: ArrayList<String>) =
        run(voteAction, "vote", tid, null, "fid" to fid, "opts" to opts.joinToString(","))

    fun fetchManage(tid: String) = fetchForum("info", tid)

    fun fetchTopicInfo(tid: String) = fetchForum("topic_info", tid)

    /** Votes in a forum's poll: loading, then the forum or why it failed. */
    fun voteForum(fid: String?, tid: String?, opts: ArrayList<String>): LiveData<Resource<ForumInfo>> {
        val result = MutableLiveData<Resource<ForumInfo>>(Resource.ResourceFactory.create())
        call("vote_forum", mapOf("fid" to fid, "tid" to tid, "opts" to opts.joinToString(","))) { state, data ->
            result.value = Resource.ResourceFactory.create(state.status, toForum(data), state.message)
        }
        return result
    }

    private fun fetchForum(action: String, tid: String) {
        operation.value = LoadState(LoadState.Status.LOADING, null)
        call(action, mapOf("tid" to tid)) { state, data ->
            operation.value = state
            toForum(data)?.let { forum.value = it }
        }
    }

    private fun toForum(data: Any?): ForumInfo? = data?.let { Gson().fromJson(Gson().toJsonTree(it), ForumInfo::class.java) }

    private fun run(target: MutableLiveData<VoteInfo>, action: String, tid: String?, pid: String?, vararg fields: Pair<String, String?>) {
        target.value = VoteInfo(tid, pid, LoadState(LoadState.Status.LOADING, null))
        call(action, mapOf("tid" to tid, "pid" to pid, *fields)) { state, _ -> target.value = VoteInfo(tid, pid, state) }
    }

    /** Posts the action with its given fields; done, or failed with the server's message ("网络不给力" without an answer). */
    private fun call(action: String, fields: Map<String, String?>, done: (LoadState, Any?) -> Unit) {
        val form = HashMap<String, String>()
        fields.forEach { (key, value) -> if (value != null) form[key] = value }
        api.manage(action, form).enqueue(object : Callback<BaseResponse<Any>> {
            override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                val body = response.body()
                if (body != null && body.code == 1) {
                    done(LoadState(LoadState.Status.SUCCESS, body.msg), body.data)
                } else {
                    done(LoadState(LoadState.Status.ERROR, body?.msg ?: "网络不给力"), null)
                }
            }

            override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                done(LoadState(LoadState.Status.ERROR, "网络不给力"), null)
            }
        })
    }
}
