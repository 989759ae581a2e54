/*
 * Keeps a flat list that mixes posts, their status rows, replies, bottom replies and an empty
 * placeholder. It edits that list in place when a post or reply is deleted, a nickname changes or
 * a new reply arrives. Each edit changes the model objects in `all` and then sends a targeted
 * notify, often with a "del", "nick" or "num" payload that the providers treat as a partial
 * rebind. A new top-level post goes to the front, followed by its status row. A reply is inserted
 * right after its parent post and also prepended to the parent's own list, whose counts are then
 * raised.
 */
package com.dratetia.libries.clvideolist.adapter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import account.sdk.user.info.util.UserInfoUtils
import com.dratetia.libraries.clcommunity.CommunityManager
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyAction
import com.dratetia.libraries.clcommunity.model.empty.EmptyReplyModel
import com.dratetia.libraries.clcommunity.ui.adapter.BottomReplyModel
import com.dratetia.libraries.clcommunity.ui.provider.EmptyReplyProvider
import com.dratetia.libraries.clcommunity.utils.ForumUtils
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.libries.clvideolist.model.PostModel
import com.dratetia.libries.clvideolist.model.PostStatusModel
import com.dratetia.libries.clvideolist.model.ReplyModel
import com.dratetia.libries.clvideolist.model.UserInfo
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel

/**
 * One provider is registered per item type, and the fragment is passed only to the status
 * provider.
 */
internal class VideoPostAdapter(fragment: Fragment) : BaseMultiAdapter<Any>() {
    init {
        register(PostModel::class.java, VideoPostProvider())
        register(PostStatusModel::class.java, VideoPostStatusProvider(fragment))
        register(ReplyModel::class.java, VideoReplyProvider())
        // BottomReplyModel is only the type key of bottom replies (see onFlattenClass): the items are ReplyModels
        @Suppress("UNCHECKED_CAST")
        register(BottomReplyModel::class.java, VideoReplyProvider2() as ItemViewBinder<BottomReplyModel, *>)
        register(EmptyReplyModel::class.java, EmptyReplyProvider())
    }

    /**
     * Any ReplyModel flagged bottom is routed to the provider registered under BottomReplyModel;
     * every other item keeps its own class as its key.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        return if ((item as? ReplyModel)?.bottom == true) {
            BottomReplyModel::class.java
        } else {
            super.onFlattenClass(item)
        }
    }

    /**
     * Iterates over a copy of the list and stops at the first post or reply whose pid and tid both
     * match, so at most one item is marked.
     */
    fun markDeleted(pid: String, tid: String) {
        all.toList().forEach {
            if (it is PostModel) {
                if (it.model.pid == pid && it.model.tid == tid) {
                    val index = indexOfItem(it)
                    // Type "1" is the deleted marker; the post provider reads it to show the item
                    // as selected and to block replying.
                    it.model.type = "1"
                    it.model.content = "【该评论已被删除】"
                    notifyItemChanged(index, "del")
                    // Clear the action of the status item that belongs to this post
                    if ((index + 1) <= all.size) {
                        for (j in (index + 1) until all.size) {
                            val model = all[j]
                            // The search starts just after the post and takes the first later
                            // ReplyAction with the same pid and tid. Action 3 with an empty name
                            // is the same state that addReplyToMe leaves when neither manage nor
                            // delete applies.
                            if (model is ReplyAction && model.model.pid == pid && tid == model.model.tid) {
                                model.name = ""
                                model.action = 3
                                notifyItemChanged(indexOfItem(model))
                                return
                            }
                        }
                    }
                    return
                }
            }

            if (it is ReplyModel) {
                if (it.model.pid == pid && it.model.tid == tid) {
                    val index = indexOfItem(it)
                    it.model.type = "1"
                    it.model.content = "【该回复已被删除】"
                    // Dropping toUser removes the replied-to user from the deleted reply.
                    it.toUser = null
                    notifyItemChanged(index, "del")
                    return
                }
            }
        }
    }

    /**
     * Every match is updated, not only the first; a reply whose author and target both have this
     * uid gets two "nick" notifies.
     */
    fun updateNick(nick: String, uid: String) {
        for (it in all) {
            if (it is PostModel) {
                if (it.user?.uid == uid) {
                    it.user?.nick = nick
                    notifyItemChanged(indexOfItem(it), "nick")
                }
            }

            if (it is ReplyModel) {
                if (it.user?.uid == uid) {
                    it.user?.nick = nick
                    notifyItemChanged(indexOfItem(it), "nick")
                }

                if (it.toUser?.uid == uid) {
                    it.toUser?.nick = nick
                    notifyItemChanged(indexOfItem(it), "nick")
                }
            }
        }
    }

    fun addReplyToMe(
        replyToMe: ReplyToMeModel,
        user: UserInfo,
        loginUid: String?
    ) {
        // The placeholder is found by equality with a new EmptyReplyModel(loginUid). Its index is
        // read before removal because it cannot be looked up once it is gone.
        val statusIndex = indexOfItem(EmptyReplyModel(loginUid))

        if (all.remove(EmptyReplyModel(loginUid))) {
            notifyItemRemoved(statusIndex)
        }

        // An empty or "0" quote_pid means the item quotes nothing, so it becomes a top-level post
        // at index 0 with its status row at index 1.
        if (TextUtils.isEmpty(replyToMe.quote_pid) || "0" == replyToMe.quote_pid) {
            val postModel = PostModel(replyToMe, user, ArrayList(), 0, replyToMe.uid == loginUid)
            all.add(0, postModel)
            notifyItemInserted(indexOfItem(postModel))

            // Action 3 is the default. It becomes 1 with a manage label for managers, or 2 with a
            // delete label when the current user is the author, and neither when the item already
            // has the deleted type.
            val replyAction = ReplyAction(replyToMe, 3, false, loginUid)

            if (replyToMe.type != "1") {
                if (ForumUtils.isManager(CommunityManager.context)) {
                    replyAction.name = "管理"
                    replyAction.action = 1
                } else {
                    if (replyToMe.uid == UserInfoUtils.getUid(CommunityManager.context)) {
                        replyAction.name = "删除"
                        replyAction.action = 2
                    }
                }
            }

            val statusModel = PostStatusModel(replyToMe, replyAction)
            all.add(1, statusModel)
            notifyItemInserted(indexOfItem(statusModel))
        } else {
            // Otherwise, the first post or reply in list order whose pid equals quote_pid decides
            // the parent; if none matches, nothing is added.
            for (it in all.toList()) {
                if (it is PostModel) {
                    if (replyToMe.quote_pid == it.model.pid) {
                        addReply(replyToMe, user, it, null, loginUid)
                        return
                    }
                }

                if (it is ReplyModel) {
                    if (replyToMe.quote_pid == it.model.pid) {
                        addReply(
                                replyToMe,
                                user,
                                it.parent,
                                if (user.uid != it.user?.uid) it.user else null,
                                loginUid
                        )
                        return
                    }
                }
            }
        }
    }

    private fun addReply(
            replyToMe: ReplyToMeModel,
            user: UserInfo,
            parent: PostModel,
            toUser: UserInfo?,
            loginUid: String?
    ) {
        val reply = ReplyModel(replyToMe, parent, user, toUser, false, parent.num ?: 0, replyToMe.uid == loginUid)
        // The new reply goes to the front of the parent's own list and directly after the parent
        // in the flat list.
        parent.list.add(0, reply)
        val parentIndex = indexOfItem(parent)
        all.add(parentIndex + 1, reply)
        notifyItemInserted(indexOfItem(reply))

        updateReplyCount(parent.list, replyToMe.ppid)
    }

    /**
     * Walks the parent's replies in order, adding one to num on each reply with the given ppid,
     * and stops at the first bottom reply after redrawing it with "num". With [new, r1, r2 bottom,
     * r3] all sharing the ppid, new, r1 and r2 each go up by one, only r2 is redrawn, and r3 is
     * untouched. If there is no bottom reply, nothing is redrawn.
     */
    private fun updateReplyCount(list: List<ReplyModel>, ppid: String?) {
        val count = list.size
        for (i in 0 until count) {
            val it = list[i]
            if (it.model.ppid == ppid) {
                it.num = it.num + 1
            }

            if (it.bottom) {
                notifyItemChanged(indexOfItem(it), "num")
                break
            }
        }
    }

    /**
     * Returns the position of the first post with this pid, or -1 if there is none; replies are
     * not searched.
     */
    fun indexOfPid(pid: String): Int {
        val size = all.size
        for (i in 0 until size) {
            val it = all[i]
            val postModel: PostModel? = (it as? PostModel)
            if (postModel?.model?.pid == pid) {
                return indexOfItem(it)
            }
        }

        return -1
    }

}
