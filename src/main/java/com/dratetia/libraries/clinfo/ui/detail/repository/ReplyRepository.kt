package com.dratetia.libraries.clinfo.ui.detail.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel
import com.google.gson.Gson
import com.dratetia.libraries.clinfo.api.InfoDetailService
import com.dratetia.libraries.clinfo.api.enqueue
import com.dratetia.libraries.clinfo.extra.data.ExtraInfo
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyResult
import com.dratetia.libraries.clinfo.model.infodetail.post.TopicDetail
import com.dratetia.libraries.clinfo.net.DataResult
import com.dratetia.libraries.clinfo.state.LoadMoreState
import com.dratetia.support.network.ApiServiceFactory

/**
 * Asks the server for a topic's replies: the first page with the hot replies, then the next pages from the
 * cursor. A failed first page arrives empty; each load's state goes to topicInfo.
 */
class ReplyRepository {

    private val service = ApiServiceFactory.create(InfoDetailService::class.java)
    private val topicInfo = MutableLiveData<ExtraInfo>()

    fun topicInfo(): LiveData<ExtraInfo> = topicInfo

    fun extraInfo(): LiveData<ExtraInfo> = topicInfo

    /** A page of the replies to the reply pid in the topic tid, from the cursor pos; its state goes to extraInfo. */
    fun fetchReplies(pid: String, tid: String, pos: String?): LiveData<ReplyResult> {
        val result = MutableLiveData<ReplyResult>()
        topicInfo.value = ExtraInfo(ExtraInfo.LoadStatus.LOADING, null)
        service.getReplies(pid, tid, pos).enqueue { data ->
            topicInfo.value = if (data == null) ExtraInfo(ExtraInfo.LoadStatus.FAILED, "")
            else ExtraInfo(ExtraInfo.LoadStatus.SUCCESS, null)
            if (data != null) {
                result.value = data
            }
        }
        return result
    }

    fun loadPosts(tid: String, pos: String?): LiveData<PostDetail> {
        val result = MutableLiveData<PostDetail>()
        topicInfo.value = ExtraInfo(ExtraInfo.LoadStatus.LOADING, null)
        service.getPosts(tid, pos).enqueue { data ->
            topicInfo.value = if (data == null) ExtraInfo(ExtraInfo.LoadStatus.FAILED, "加载回复失败")
            else ExtraInfo(ExtraInfo.LoadStatus.SUCCESS, null)
            result.value = data ?: PostDetail()
        }
        return result
    }

    fun loadHotPosts(tid: String): LiveData<TopicDetail> {
        val result = MutableLiveData<TopicDetail>()
        service.getHotPosts(tid).enqueue { result.value = it ?: TopicDetail() }
        return result
    }

    fun loadMorePosts(tid: String, pos: String?): LiveData<DataResult<PostDetail>> {
        val result = MutableLiveData<DataResult<PostDetail>>()
        service.getPosts(tid, pos).enqueue { data ->
            if (data == null) {
                topicInfo.value = ExtraInfo(ExtraInfo.LoadStatus.FAILED, "加载回复失败")
            }
            val state = if (data == null) LoadMoreState.FAILED
            else if (data.pos.isNullOrEmpty()) LoadMoreState.NO_MORE else LoadMoreState.HAS_MORE
            result.value = DataResult(data, state)
        }
        return result
    }

    /** Sends a reply to the topic; the reply as the server took it arrives, or null when sending failed. */
    fun sendReply(tid: String, content: String): LiveData<ReplyToMeModel?> {
        val result = MutableLiveData<ReplyToMeModel?>()
        service.sendReply(tid, "", content).enqueue { data ->
            result.value = data?.get("post")?.let { Gson().fromJson(it, ReplyToMeModel::class.java) }
        }
        return result
    }
}
