/*
 * Drives a reply list of posts, their sub-replies, sub-reply footers, per-post action rows and
 * loading rows, each drawn by the provider registered for its class. Every edit changes the shared
 * items list in place and then notifies the index found after the change, sometimes with a payload
 * ("admire", "num", "del") so only part of a row is rebound. Three paths edit rows: a like event
 * from CITopicReplyViewModel, addReply for a newly posted reply, and markReplyDeleted.
 * onFlattenClass picks the provider for a raw model or a footer reply.
 */
package com.dratetia.libraries.clinfo.ui.detail.adapter

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clinfo.model.base.LoadingItem
import com.dratetia.libraries.clinfo.model.infodetail.post.EmptyReplyItem
import com.dratetia.libraries.clinfo.model.infodetail.post.DeletedReplyType
import com.dratetia.libraries.clinfo.model.infodetail.post.OperateItem
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem2
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyActionItem
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyBottomItem
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.ui.detail.event.ReplyEvent
import com.dratetia.libraries.clinfo.ui.detail.provider.CIPostProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyActionProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyBottomProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.LoadingProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyContentRenderer
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CITopicReplyViewModel
import com.dratetia.libraries.clinfo.utils.AdminChecker
import com.dratetia.support.clchelunhelper.data.user.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.cllistfragment.ListAdapter
import account.sdk.user.info.util.UserInfoUtils

class InfoReplyAdapter(val fragment: Fragment) : ListAdapter() {

    /**
     * Both view models come from the fragment's ViewModelProviders scope, so they are the
     * instances other code using that fragment's scope also gets.
     */
    private val topicReplyViewModel = ViewModelProviders.of(fragment).get(CITopicReplyViewModel::class.java)
    private val managerViewModel = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)

    init {
        register(PostItem2::class.java, CIPostProvider(fragment))
        register(ReplyItem::class.java, ReplyContentRenderer())
        register(ReplyBottomItem::class.java, ReplyBottomProvider(fragment))
        register(ReplyActionItem::class.java, CIReplyActionProvider(fragment))
        register(LoadingItem::class.java, LoadingProvider())

        // A like change from the view model updates the PostItem2 whose pid and tid both match,
        // then rebinds only the "admire" part of it and of its action row.
        topicReplyViewModel.replyEvent.observe(fragment, object : Observer<ReplyEvent> {
            override fun onChanged(event: ReplyEvent?) {
                event?.run {
                    items.forEach {
                        (it as? PostItem2)
                            ?.takeIf { postItem ->
                                postItem.model.pid == pid
                                        && postItem.model.tid == tid
                            }
                            ?.also { postItem ->
                                postItem.model.admired = admired
                                // A count that fails to parse is taken as 0. A like adds one, and
                                // anything else subtracts one unless the count is 0. For example
                                // "5" unliked gives "4", "0" unliked stays "0", and an unparseable
                                // value that is then liked gives "1".
                                val count = try {
                                    Integer.parseInt(postItem.model.admires)
                                } catch (e: Exception) {
                                    0
                                }
                                postItem.model.admires =
                                    (count + if (admired == 1) 1 else if (count == 0) 0 else -1).toString()
                                notifyItemChanged(items.indexOf(postItem), "admire")
                            }
                        // The post's action row shows the same count, so it is redrawn too.
                        (it as? ReplyActionItem)
                            ?.takeIf { action -> action.pid == pid && action.tid == tid }
                            ?.also { action -> notifyItemChanged(items.indexOf(action), "admire") }
                    }
                }
            }
        })
    }

    /**
     * The new sub-reply becomes the first entry of the parent's own list and the row directly
     * below the parent in items, so the newest sub-reply shows first. It starts with the parent's
     * num, or 0 when that is null.
     */
    private fun addSubReply(
        model: ReplyToMeModel,
        userInfo: UserInfo,
        parent: PostItem2,
        toUser: UserInfo?
    ) {
        val item = ReplyItem(
            model = model,
            parent = parent,
            user = userInfo,
            toUser = toUser,
            bottom = false,
            num = parent.num ?: 0
        )

        parent.list.add(0, item)

        val postIndex = items.indexOf(parent)
        items.add(postIndex + 1, item)
        notifyItemInserted(items.indexOf(item))

        incrementReplyNum(parent.list, model.ppid)
    }

    /**
     * Walks the parent's sub-replies in order, adding one to num on each whose ppid equals the new
     * reply's ppid. It stops at the first footer (bottom) item, which is the only one rebound,
     * with payload "num". Sub-replies after the footer are neither counted nor redrawn.
     */
    private fun incrementReplyNum(items: List<ReplyItem>, ppid: String?) {
        for (item in items) {
            if (item.model.ppid == ppid) {
                item.num = (item.num ?: 0) + 1
            }
            if (item.bottom) {
                notifyItemChanged(this.items.indexOf(item), "num")
                break
            }
        }
    }

    fun addReply(model: ReplyToMeModel, userInfo: UserInfo) {
        // Removing the empty-state row succeeds only if some item equals a new EmptyReplyItem; the
        // removal is then reported at position 1.
        if (items.remove(EmptyReplyItem())) {
            notifyItemRemoved(1)
        }

        // An empty or "0" quote_pid means a top-level post, which needs its own action row; any
        // other value is a sub-reply to an existing post or reply.
        if (TextUtils.isEmpty(model.quote_pid) || model.quote_pid == "0") {
            // the new post goes after the last marker of this type, or at the end if there is none
            val list = items;
            var firstDelIndex = -1
            list.withIndex().forEach { (index, item) ->
                if (item is OperateItem && item.type == DeletedReplyType) {
                    firstDelIndex = index
                }
            }
            // With no such marker, the post and its action row are both appended to the end of the
            // list.
            if (firstDelIndex == -1) {
                val item = PostItem2(
                    model = model, user = userInfo,
                    list = mutableListOf(),
                    num = 0
                )
                items.add(item)
                // The action row starts with no label and action 3. For a post whose type is not
                // "1", the author gets one label with action 2. An admin gets another label with
                // action 1, and because that check runs second it wins when the author is also an
                // admin.
                val r = ReplyActionItem(
                    model.tid,
                    model.pid,
                    "",
                    3,
                    model.uid,
                    model = model
                )
                if (model.type != "1") {
                    if (model.uid == UserInfoUtils.getUid(fragment.context)) {
                        r.name = "删除"
                        r.action = 2
                    }
                    if (AdminChecker.isAdmin(fragment.context)) {
                        r.name = "管理"
                        r.action = 1
                    }
                }
                items.add(r)
                notifyItemInserted(items.indexOf(r))
                notifyItemInserted(items.indexOf(item))
            } else {
                val item = PostItem2(
                    model = model,
                    user = userInfo,
                    list = mutableListOf(),
                    num = 0
                )
                // The post goes right after the marker and its action row right after the post, so
                // the pair stays together below it.
                items.add(firstDelIndex + 1, item)
                notifyItemInserted(items.indexOf(item))
                val r = ReplyActionItem(
                    model.tid,
                    model.pid,
                    "",
                    3,
                    model.uid,
                    model = model
                )
                if (model.type != "1") {
                    if (model.uid == UserInfoUtils.getUid(fragment.context)) {
                        r.name = "删除"
                        r.action = 2
                    }
                    if (AdminChecker.isAdmin(fragment.context)) {
                        r.name = "管理"
                        r.action = 1
                    }
                }
                items.add(firstDelIndex + 2, r)
                notifyItemInserted(items.indexOf(r))
            }

        } else {
            // filterNotNull iterates a copy, so the rows that addSubReply inserts into items do
            // not disturb the loop. A quoted post gets the sub-reply with no target user. A quoted
            // reply adds it under that reply's parent and names the quoted user, unless that user
            // is the one replying.
            items.filterNotNull().forEach {
                when (it) {
                    is PostItem2 -> {
                        if (model.quote_pid == it.model.pid) {
                            addSubReply(model, userInfo, it, null)
                        }
                    }
                    is ReplyItem -> {
                        if (model.quote_pid == it.model.pid) {
                            addSubReply(
                                model, userInfo,
                                it.parent,
                                it.takeIf { re -> userInfo.uid != re.user?.uid }?.user
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Iterates a copy of items, although the code here only edits rows in place. A matching post
     * or sub-reply must agree on both pid and tid; its type becomes "1" and its content is
     * replaced, and it is rebound with payload "del".
     */
    fun markReplyDeleted(pid: String, tid: String) {
        items.toList().forEach {
            when (it) {
                is PostItem2 -> {
                    if (it.model.pid == pid) {
                        if (it.model.tid == tid) {
                            val position = items.indexOf(it)
                            it.model.type = "1"
                            it.model.content = "【该评论已被删除】"
                            notifyItemChanged(position, "del")
                            // Scans forward from the post for its own action row and stops at the
                            // first match. It clears that row's label, sets action 3 and fully
                            // rebinds it.
                            for (index in position + 1 until items.size) {
                                val action = items[index]
                                if (action is ReplyActionItem) {
                                    if (action.pid == pid && tid == action.tid) {
                                        action.name = ""
                                        action.action = 3
                                        notifyItemChanged(items.indexOf(action))
                                        break
                                    }
                                }
                            }

                        }
                    }
                }
                is ReplyItem -> {
                    if (it.model.pid == pid) {
                        if (it.model.tid == tid) {
                            val position = items.indexOf(it)
                            it.model.type = "1"
                            it.model.content = "【该回复已被删除】"
                            // The deleted sub-reply no longer names the user it answered.
                            it.toUser = null
                            notifyItemChanged(position, "del")
                        }
                    }
                }
            }
        }
    }

    override fun onFlattenClass(item: Any): Class<*> {
        // A ReplyToMeModel whose pid is "-2" is drawn as a LoadingItem, and a ReplyItem flagged as
        // bottom is drawn by the ReplyBottomItem provider. Everything else uses the default class
        // lookup.
        if (item is ReplyToMeModel && TextUtils.equals(item.pid, "-2")) {
            return LoadingItem::class.java
        }

        if (item is ReplyItem && item.bottom) {
            return ReplyBottomItem::class.java
        }

        return super.onFlattenClass(item)
    }
}
