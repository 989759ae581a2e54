/*
 * Turns a (pid, tid) pair into reply rows plus the topic they belong to. requestTopic or
 * setReplyModel pushes the pair into topicRequest(), which the init block switch-maps to a
 * first-page fetch. loadReplies and loadReplyList fetch further pages from the stored rPos cursor.
 * Every result goes through replyObserver, which publishes the topic when present and parseReply's
 * rows into replyData.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import com.dratetia.libraries.clinfo.model.infodetail.post.CIForumReplyModel
import com.dratetia.libraries.clinfo.data.model.Resource
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clinfo.extra.data.ExtraInfo
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItemModel
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyResult
import com.dratetia.libraries.clinfo.ui.detail.repository.ReplyRepository
import cn.branonex.drivingtest.model.dratetia.UserInfo
import com.dratetia.support.clchelunhelper.util.NullSafe
import com.dratetia.support.clchelunhelper.model.forum.TopicModel
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel

class CIReplyListViewModel(application: Application) : CIBaseReplyViewModel(application) {

    private val replyData = MediatorLiveData<List<PostItemModel>>()
    private val replyTopicData = MediatorLiveData<TopicModel>()
    /**
     * Paging cursor taken from the last parsed result; null means no page has been parsed since
     * the last topic request.
     */
    private var rPos: String? = null

    private val replyObserver = Observer<ReplyResult> { it ->
        it?.topic?.let {
            replyTopicData.value = it
        }
        // rPos is read before parseReply overwrites it, so first is true only for a result that
        // arrives while no cursor is set.
        replyData.value = parseReply(it, rPos == null)
    }

    init {
        // switchMap drops the previous fetch when a new pair arrives, so a late result for an old
        // topic is not delivered.
        replyData.addSource(Transformations.switchMap(topicRequest()) {
            // Clearing the cursor makes this fetch start from the beginning and makes
            // replyObserver treat its result as the first page.
            rPos = null
            replyRepository().fetchReplies(it.first, it.second, rPos)
        }, replyObserver)
    }

    fun getReplies(): LiveData<List<PostItemModel>> = replyData

    fun getExtraData(): LiveData<ExtraInfo> = replyRepository().extraInfo()

    fun getTopic(): LiveData<TopicModel> = replyTopicData

    fun requestTopic(params: Pair<String, String>) {
        topicRequest().value = params
    }

    fun loadReplies(pid: String, tid: String) {
        val page = replyRepository().fetchReplies(pid, tid, rPos)
        // One-shot source: it is removed on its first value, so each call delivers one page and
        // sources don't pile up on replyData.
        replyData.addSource(page) {
            replyData.removeSource(page)
            replyObserver.onChanged(it)
        }
    }

    private fun parseReply(json: ReplyResult?, first: Boolean): List<PostItemModel> {
        val list = ArrayList<PostItemModel>()
        // Yields an empty list and leaves rPos unchanged when posts or users are null or empty;
        // the observer still publishes that empty list.
        json
                ?.takeIf { it.post != null && it.post?.isNotEmpty() == true && (it.user != null && it.user?.isNotEmpty() == true) }
                ?.let {
                    rPos = it.pos//更新pos值
                    NullSafe.ifNotNull(it.post, it.user) { posts, users ->
                        posts.forEachIndexed { index, it ->
                            var quoteUser: UserInfo? = null
                            val user = users[it.uid]
                            // The first post of the first page never gets a quote user, and
                            // neither does a post whose ppid equals its quote_pid; e.g. index 0
                            // with first false still looks up quote_uid.
                            if ((!first || index > 0) && it.ppid != it.quote_pid) {
                                quoteUser = users[it.quote_uid]
                                // a reply quoting its own author shows no quote user
                                NullSafe.ifNotNull(user?.uid, quoteUser?.uid) { uid, tUid ->
                                    if (uid == tUid) quoteUser = null
                                }
                            }
                            list.add(PostItemModel(it, user, quoteUser))
                        }
                    }
                }

        return list
    }

    /** The screen's names: the replies, their load state, the reply asked for and the next page. */
    fun getReplyList(): LiveData<List<PostItemModel>> = getReplies()

    /**
     * Keeps only the resource field of each extra info value.
     */
    fun getLoadState(): LiveData<Resource<Any>> = Transformations.map(getExtraData()) { it.resource }

    fun setReplyModel(model: CIForumReplyModel) {
        // Nothing is requested unless both pid and tid are non-null.
        NullSafe.ifNotNull(model.pid, model.tid) { pid, tid -> requestTopic(Pair(pid, tid)) }
    }

    fun loadReplyList(pid: String, tid: String) {
        // Same one-shot paging as loadReplies, continuing from the current rPos.
        val page = replyRepository().fetchReplies(pid, tid, rPos)
        replyData.addSource(page) {
            replyData.removeSource(page)
            replyObserver.onChanged(it)
        }
    }
}
