/*
 * Exposes a topic's replies and its topic header to the UI as LiveData, driven by a trigger that
 * carries the post and topic ids. Setting a topic, through setTopic or the trigger, resets the
 * paging position and switches to the repository's reply stream for that topic. Each page that
 * arrives updates the topic header when it has one and is turned into reply items. The position
 * from each page is kept so that loadReplies can pass it back to the repository.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import cn.branonex.drivingtest.model.forum.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem
import com.dratetia.libraries.clcommunity.model.dratetia.TopicReplyPage
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.ui.detail.m.ReplyRepository
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class ReplyListViewModel(application: Application) : AndroidViewModel(application) {
    private val topicTrigger = MutableLiveData<ReplyForumModel>()
    private val repository = ReplyRepository()

    private val replyData = MediatorLiveData<List<ReplyItem>>()
    private val replyTopicData = MediatorLiveData<ForumTopicModel>()
    /**
     * Null means no page has been received since the last topic switch, and buildReplyItems treats
     * that as the first request.
     */
    private var replyPos: String? = null

    private val replyObserver = Observer<TopicReplyPage> { value ->
        if (value?.topic != null) {
            replyTopicData.value = value.topic
        }
        // replyPos still holds the previous value here, because buildReplyItems updates it only
        // after this flag is computed.
        replyData.value = buildReplyItems(value, replyPos == null)
    }

    init {
        replyData.addSource(topicTrigger.switchMap {
            // Cleared before the request so that a new topic never starts from the previous
            // topic's position.
            replyPos = null
            repository.requestReplies(it.pid, it.tid, replyPos)
        }, replyObserver)
    }

    private fun buildReplyItems(value: TopicReplyPage?, isFirstRequest: Boolean): List<ReplyItem> {

        val list = ArrayList<ReplyItem>()

        // An empty post or user map returns an empty list without updating replyPos, so the next
        // load repeats the same position.
        if (value?.post.isNullOrEmpty() || value?.user.isNullOrEmpty()) {
            return list
        }

        replyPos = value?.pos

        CommunityUtils.safeLet(value?.post, value?.user) { post, user ->
            post.forEachIndexed { index, postItem ->
                val postUser = user[postItem.uid]
                var quoteUser: UserInfo? = null

                // On the first page, item 0 never gets a quote. For other items a quote user is
                // looked up only when ppid differs from quote_pid, for example index 1 with
                // unequal ids.
                if ((!isFirstRequest || index > 0) && postItem.ppid != postItem.quote_pid) {
                    quoteUser = user[postItem.quote_uid]

                    // 被引用的人和引用的人是同一个人时，隐藏引文
                    CommunityUtils.safeLet(postUser?.uid, quoteUser?.uid) { first, second ->
                        if (first == second) {
                            quoteUser = null
                        }
                    }
                }

                val item = ReplyItem(postItem, postUser, quoteUser)
                list.add(item)
            }
        }

        return list
    }

    fun getReplyData(): LiveData<List<ReplyItem>> {
        return replyData
    }

    fun getLoadState(): LiveData<LoadState> {
        return repository.getLoadState()
    }

    fun getRepository(): ReplyRepository {
        return repository
    }

    fun getReplyTopic(): LiveData<ForumTopicModel> {
        return replyTopicData
    }

    fun getTopicTrigger(): MutableLiveData<ReplyForumModel> {
        return topicTrigger
    }

    fun setTopic(topic: ReplyForumModel) {
        topicTrigger.value = topic
    }

    /**
     * Requests from the stored position, which is null until a non-empty page arrives.
     */
    fun loadReplies(pid: String, tid: String) {
        repository.requestReplies(pid, tid, replyPos)
    }
}
