/*
 * Turns a topic's reply data into flat lists of display items for a reply screen. Setting a topic
 * loads its first page and its hot replies together, and setting a tid loads a further page. Both
 * loads go through the base class's trigger LiveData and repository. Each result is flattened into
 * parent items, each followed by its sub-replies. The private pPos cursor links the two paths:
 * building a page stores its position, the next load passes it to the repository, and setTopic
 * clears it so a new topic starts from the beginning.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import com.dratetia.libraries.clinfo.model.infodetail.post.CIForumReplyModel
import com.dratetia.libraries.clinfo.data.model.Resource
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clinfo.extra.data.ExtraInfo
import com.dratetia.libraries.clinfo.state.LoadMoreState
import com.dratetia.libraries.clinfo.model.infodetail.post.FloorInfo
import com.dratetia.libraries.clinfo.model.infodetail.post.Operate
import com.dratetia.libraries.clinfo.model.infodetail.post.OperateExtra
import com.dratetia.libraries.clinfo.model.infodetail.post.OperateItem
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem2
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.model.infodetail.post.TopicDetail
import cn.branonex.drivingtest.model.dratetia.UserInfo
import com.dratetia.support.clchelunhelper.utils.ReplyHelper
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel

class CITopicReplyViewModel(application: Application) : CIBaseReplyViewModel(application) {
    /**
     * Paging position taken from the last built page. It stays unchanged when a page lacks posts,
     * floors or users.
     */
    private var pPos: String? = null
    private var posts: List<Any>? = null
    private var hotPosts: List<Any>? = null
    /**
     * First-page items, with hot replies first. The whole list is replaced on each emission.
     */
    val postData = MediatorLiveData<List<Any>>()
    private var nextPData = MediatorLiveData<List<Any>>()
    private val _moreState = MediatorLiveData<LoadMoreState>()
    val moreState: LiveData<LoadMoreState>
        get() = _moreState

    init {
        // switchMap drops the previous pair of loads when a new topic arrives. pPos is read at
        // that moment, so setTopic must clear it before emitting.
        postData.addSource(Transformations.switchMap(topicData()) {
            combine(repository().loadPosts(it.first, pPos), repository().loadHotPosts(it.first))
        }) { reply ->
            val items = ArrayList<Any>()
            hotPosts = buildTopicItems(reply.second)
            posts = buildPostItems(reply.first)
            hotPosts?.let {
                items.addAll(it)
            }
            posts?.let {
                items.addAll(it)
            }
            postData.value = items
        }
        nextPData.addSource(Transformations.switchMap(tidData()) { tid ->
            return@switchMap repository().loadMorePosts(tid, pPos)
        }) {
            // Only a result with data replaces the page. The check below reads whatever list
            // nextPData then holds.
            it.data?.let {
                nextPData.value = buildPostItems(it)
            }
            val state = it.loadMoreState
            // An absent or empty page forces NO_MORE, whatever state the repository reported.
            if (nextPData.value.isNullOrEmpty()) {
                _moreState.value = LoadMoreState.NO_MORE
            } else {
                _moreState.value = state
            }
        }
    }

    fun getTopicInfo(): LiveData<ExtraInfo> {
        return repository().topicInfo()
    }

    fun setTopic(topic: Pair<String, String>){
        // Cleared before emitting, so the switchMap in init loads the new topic from its first
        // page.
        pPos = null
        topicData().value = topic
    }

    fun setTid(tid: String){
        tidData().value = tid
    }

    fun getReplies(): LiveData<List<Any>> {
        return nextPData
    }

    private fun buildTopicItems(topic: TopicDetail?): List<Any> {
        val items = ArrayList<Any>()
        topic?.let {
            val posts = it.post
            val floors = it.floors
            val users = it.user
            // A missing topic, or any null or empty map, yields an empty list with no header item.
            if(posts.isNullOrEmpty() || floors.isNullOrEmpty() || users.isNullOrEmpty()){
                return@let
            }
            // The header item goes first, so the hot replies follow it.
            items.add(createOperateItem(it.operate))
            for (floor in floors) {
                // Floors whose ground key has no post are skipped.
                posts[floor.ground]?.let { reply ->
                    buildFloorReplies(it, reply, floor).let { reply ->
                        items.addAll(reply)
                    }
                }
            }
        }
        return items
    }

    private fun buildPostItems(post: PostDetail?): List<Any> {
        val items = ArrayList<Any>()
        if (post == null) {
            return items
        }
        val posts = post.post
        val floors = post.floors
        val users = post.user

        // Returning here also leaves pPos untouched, so the next load reuses the previous
        // position.
        if(posts.isNullOrEmpty() || floors.isNullOrEmpty() || users.isNullOrEmpty()){
            return items
        }

        for (floor in floors) {
            // Items are built inside the callback that ReplyHelper.ensureReply invokes for the
            // floor's ground post.
            ReplyHelper.ensureReply(post.post?.get(floor.ground), post.user, post.post) { reply ->
                val parentReply = createParentReply(post.user, reply, floor)
                items.add(parentReply)
                addReplies(floor, post.user, post.post, items, parentReply)
            }
        }
        // Stored after the loop, so the following loadMorePosts call continues from this page.
        pPos = post.pos
        return items
    }

    /**
     * The children list starts empty; addReplies fills it.
     */
    private fun createParentReply(users: Map<String, UserInfo>?, reply: ReplyToMeModel, floor: FloorInfo): PostItem2 {
        val parentUser = users?.get(reply.uid)
        val list = ArrayList<ReplyItem>()
        return PostItem2(reply, parentUser, list, floor.num)
    }

    private fun buildFloorReplies(postModel: PostDetail, reply: ReplyToMeModel, floor: FloorInfo): List<Any> {
        val items = ArrayList<Any>()
        val parentReply = createParentReply(postModel.user, reply, floor)
        items.add(parentReply)

        addReplies(floor, postModel.user, postModel.post, items, parentReply)
        return items
    }

    private fun addReplies(floor: FloorInfo,
                           users: Map<String, UserInfo>?,
                           posts: Map<String, ReplyToMeModel>?,
                           data: MutableList<Any>,
                           parent: PostItem2) {
        val size = floor.list?.size ?: 0
        floor.list?.forEachIndexed { index, pid ->
            val hasBottomDivider = size >= 2 && index == 1 //第二条回复下增加分割线
            // Pids missing from the posts map are skipped.
            val reply = posts?.get(pid)
            reply?.let {
                val user = users?.get(it.uid)
                var parentUser: UserInfo? = null
                // A reply whose quote_pid differs from the floor's ground gets a quoted user
                // looked up by quote_uid. ReplyHelper.resolveQuoteUser may then replace that user
                // through its callback.
                if (floor.ground != it.quote_pid) {
                    parentUser = users?.get(it.quote_uid)
                    ReplyHelper.resolveQuoteUser(user?.uid, parentUser?.uid) { quoteUser ->
                        parentUser = quoteUser
                    }
                }
                val subReply = ReplyItem(it, parent, user, parentUser, hasBottomDivider, floor.num ?: 0)
                // Each sub-reply is added both to its parent's list and to the flat list, so it
                // can be reached nested and in display order.
                parent.list.add(subReply)
                data.add(subReply)
            }
        }
    }

    // Emits a pair once both sources have delivered a value.
    private fun <A, B> combine(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
        val result = MediatorLiveData<Pair<A, B>>()
        // These hold the latest value from each source. Once both are non-null, every later update
        // from either source re-emits with the other's latest value.
        var first: A? = null
        var second: B? = null
        val update = {
            val valueA = first
            val valueB = second
            if (valueA != null && valueB != null) {
                result.value = Pair(valueA, valueB)
            }
        }
        result.addSource(a) {
            first = it
            update()
        }
        result.addSource(b) {
            second = it
            update()
        }
        return result
    }

    private fun createOperateItem(operate: Operate?): OperateItem {
        // The OperateExtra is created and returned even when operate is null.
        val operateExtra = OperateExtra()
        operateExtra.extra = operate
        return OperateItem("热门评论", "", operateExtra)
    }

    /** The screen's names: the first page (hot replies, then replies) as a list it may add to, the next pages and their state. */
    fun replyList(): LiveData<MutableList<Any>> = Transformations.map(postData) { it.toMutableList() }

    /**
     * Each emission is copied into a new mutable list, so changes the screen makes do not touch
     * the list held in nextPData.
     */
    fun moreReplyList(): LiveData<MutableList<Any>> = Transformations.map(getReplies()) { it.toMutableList() }

    /**
     * The status comes from the repository's topic info, not from either reply list.
     */
    fun replyListStatus(): LiveData<Resource<Any>> = Transformations.map(getTopicInfo()) { it.resource }

    fun requestReplyList(model: CIForumReplyModel) {
        // Nothing is loaded when tid is null. A null pid becomes an empty string, and the load in
        // init reads only the pair's first element.
        model.tid?.let { setTopic(Pair(it, model.pid ?: "")) }
    }

    fun loadReplyList(tid: String) {
        // This loads a further page for tid, starting from pPos.
        setTid(tid)
    }
}
