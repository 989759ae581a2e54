/*
 * Keeps a forum thread's reply list as one mixed list, `all`, which holds placeholders, top items,
 * a filter header, top-level replies, their quoted child replies and action rows. Each item is
 * drawn by the provider registered for its class in init. Every method edits `all` in place and
 * then sends RecyclerView notifications at positionOf(item); the +1 offsets in the range calls
 * here assume that position is one past the item's index in all. The Top and Bottom placeholders
 * split the list: replaceTopItems rewrites the part up to Top, and replaceRepliesAfterHeader
 * rewrites everything after Bottom. View models from the fragment's scope feed it: a successful
 * delete marks a reply deleted, and the forum data decides whether a new reply gets a best-answer
 * button.
 */
package com.dratetia.libraries.clcommunity.ui.detail.adapter

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyAction
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyChildModel
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyFilterModel
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyFilterType
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyGoodAnswerModel
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyPairModel
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyParentModel
import com.dratetia.libraries.clcommunity.model.forum.BaseMainModel
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.model.user.UserKeyModel
import com.dratetia.libraries.clcommunity.ui.adapter.PlaceholderModel
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyAdModel
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyBottomModel
import com.dratetia.libraries.clcommunity.ui.adapter.recommend.MainRecommendAdModel
import com.dratetia.libraries.clcommunity.ui.detail.admire.AdmireData
import com.dratetia.libraries.clcommunity.ui.detail.provider.QuotePostProvider
import com.dratetia.libraries.clcommunity.ui.detail.provider.ReplyBottomProvider
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicReplyViewModel
import com.dratetia.libraries.clcommunity.ui.provider.BaseMainProvider
import com.dratetia.libraries.clcommunity.ui.provider.MainRecommendAdProvider
import com.dratetia.libraries.clcommunity.ui.provider.ReplyActionProvider
import com.dratetia.libraries.clcommunity.ui.provider.ReplyAdProvider
import com.dratetia.libraries.clcommunity.ui.provider.ReplyFilterProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.list.loadmore.LoadMoreItemModel
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.libraries.clcommunity.utils.ForumUtils
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import account.sdk.user.info.util.UserInfoUtils

import java.util.ArrayList

/**
 * 贴子回复
 */
open class ForumReplyAdapter2(private val fragment: Fragment) : BaseMultiAdapter<Any>() {

    /**
     * ViewModelProviders.of(fragment) returns the fragment-scoped instance, so these view models
     * are shared with any other code that asks the same fragment for the same classes.
     */
    protected val viewModel = ViewModelProviders.of(fragment)[ReplyViewModel::class.java]
    private val replyViewModel = ViewModelProviders.of(fragment)[TopicReplyViewModel::class.java]
    private val managerViewModel = ViewModelProviders.of(fragment)[ManagerViewModel::class.java]

    protected var tipDialog = TipDialog(fragment.context)

    init {
        register(BaseMainModel::class.java, BaseMainProvider())
        register(ReplyAdModel::class.java, ReplyAdProvider(fragment))
        register(MainRecommendAdModel::class.java, MainRecommendAdProvider(fragment))
        register(ReplyFilterModel::class.java, ReplyFilterProvider())
        register(ReplyChildModel::class.java, QuotePostProvider())
        register(ReplyAction::class.java, ReplyActionProvider(fragment))
        register(ReplyBottomModel::class.java, ReplyBottomProvider(fragment))
        // Observers are bound to the fragment's lifecycle, so they stop delivering when the
        // fragment is destroyed. An ErrorMessage state shows its own text, and a Complete state
        // shows the fixed network-failure text.
        viewModel.admireState.observe(fragment, com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver { loadState ->
            when (loadState) {
                is LoadState.ErrorMessage -> TipsHelper.show(fragment.context, loadState.message())
                is LoadState.Complete -> TipsHelper.show(fragment.context, "网络连接失败")
            }
        })

        viewModel.admireData.observe(fragment, OffNullObserver { _: AdmireData? -> })

        managerViewModel.deleteStatus.observe(fragment, Observer { info ->
            info ?: return@Observer
            // Only a SUCCESS status rewrites the list; other statuses leave the reply unchanged.
            if (info.loadState.status == com.dratetia.libraries.clcommunity.extra.mvvm.RequestState.Status.SUCCESS) {
                markReplyDeleted(info.pid, info.tid)
            }
        })
    }

    /**
     * 在指定楼层下插入引用回复
     */
    private fun insertReplyItem(
            model: ReplyToMeModel, userInfo: UserInfo, parent: ReplyParentModel, toUser: UserInfo?,
            topicModel: ForumTopicModel?
    ) {
        // The new child takes the parent's num (0 when null) and is flagged when its author is the
        // topic author.
        val child = ReplyChildModel(model, parent, userInfo, toUser, false, parent.num ?: 0, false, model.uid == topicModel?.uid)
        // The child goes first in parent.list, and in all it is inserted at positionOf(parent).
        // With the one-past offset, that puts it directly after the parent row, ahead of older
        // quotes.
        parent.list.add(0, child)
        val position = positionOf(parent)
        all.add(position, child)
        notifyItemInserted(positionOf(child))
        // Called after the insert, so the new child is in parent.list and is counted too when its
        // ppid matches.
        incrementReplyNum(parent.list, model.ppid)
    }

    /**
     * 更改兄弟节点中的引用数
     */
    private fun incrementReplyNum(list: MutableList<ReplyChildModel>, ppid: String?) {
        // Siblings are walked in list order. Every sibling whose ppid matches gets num
        // incremented, and the walk stops at the first bottom item, which alone is refreshed with
        // the "num" payload.
        for (i in list.indices) {
            val item = list[i]
            if (item.model.ppid == ppid) {
                item.num++
            }
            if (item.bottom) {
                // 更新查看更多
                notifyItemChanged(positionOf(item), "num")
                break
            }
        }
    }

    /**
     * 切换点赞或者取消点赞
     */
    fun toggleWonder(pid: String, tid: String) {
        for (item in all) {
            if (item is ReplyAction) {
                if (item.model.pid == pid && item.model.tid == tid) {
                    // Flips between 0 and 1: 0 becomes 1 and 1 becomes 0. Only the first matching
                    // action is changed, and no notification is sent, so the row redraws only when
                    // it is next bound.
                    item.model.is_wonder = 1 - item.model.is_wonder
                    break
                }
            }
        }
    }

    /**
     * 在数据最前面添加占位view, 占位view可以选择添加或移除
     */
    fun addTopPlaceholders() {
        // Checking for Top makes repeated calls a no-op, so there is never more than one pair of
        // placeholders.
        if (all.contains(PlaceholderModel.Top)) {
            return
        }
        all.add(0, PlaceholderModel.Top)
        all.add(1, PlaceholderModel.Bottom)
        // The two placeholders take indexes 0 and 1 in all, and are notified from position 1 under
        // the one-past offset.
        notifyItemRangeInserted(1, 2)
    }

    override fun onFlattenClass(item: Any): Class<*> {
        // 子回复的最后一项按底部项展示
        val m = item as? ReplyChildModel
        // A child marked bottom is drawn by the provider registered for ReplyBottomModel instead
        // of QuotePostProvider.
        if (m?.bottom == true) {
            return ReplyBottomModel::class.java
        }
        if (item is PlaceholderModel) {
            return LoadMoreItemModel::class.java
        }
        return super.onFlattenClass(item)
    }

    /**
     * 添加新回复
     */
    fun addNewReply(model: ReplyToMeModel, userInfo: UserInfo, topicModel: ForumTopicModel?) {
        val replyTopic = UserKeyModel(topicModel?.uid)
        // The index is read before removal, so the removal notification points at where the item
        // was.
        val index = positionOf(replyTopic)
        if (all.remove(replyTopic)) {
            // 如果无需移除不用通知
            notifyItemRemoved(index)
        }

        // A quote_pid that is empty or "0" means a new top-level reply; any other value is the pid
        // of the quoted reply.
        if (!TextUtils.isEmpty(model.quote_pid) && model.quote_pid != "0") {
            // 插入引用回复
            for (item in all.reversed()) {
                if (item is ReplyParentModel && model.quote_pid == item.model.pid) {
                    insertReplyItem(model, userInfo, item, null, topicModel)
                    break
                } else if (item is ReplyChildModel && model.quote_pid == item.model.pid) {
                    // When quoting a child, the reply is filed under that child's parent. The
                    // quoted child's user becomes toUser unless the replier is quoting their own
                    // reply.
                    insertReplyItem(
                            model,
                            userInfo, item.parent, if (userInfo.uid == item.user?.uid) {
                        null
                    } else {
                        item.user
                    }, topicModel
                    )
                    break
                }
            }
        } else {
            // 插入新回复
            var position = all.indexOfLast { it is ReplyFilterModel && it.type == ReplyFilterType }
            if (position == -1) {
                // 添加过滤器
                val titleFilter = "全部回复"
                val title = "1条回复"
                val type = ReplyFilterType
                var filter = ReplyFilterModel(titleFilter, title, type)
                // Topics with bit 0x100 of type set get the "answer" wording instead of the
                // "reply" wording.
                if (topicModel != null && (topicModel.type and 0x100) > 0) {
                    filter = ReplyFilterModel("全部回答", "1条回答", type)
                }
                all.add(filter)
                // With the one-past offset, this sets position back to the filter's index in all,
                // the same meaning it has when the filter already exists.
                position = positionOf(filter) - 1

                notifyItemInserted(position + 1)
                // Refreshes the item just before the new filter with the "ignore" payload, clamped
                // to 0 when the filter is first.
                notifyItemChanged(if (position <= 0) 0 else position, "ignore")
            }
            // 插入一楼
            val parentModel = ReplyParentModel(model, userInfo,
                    ArrayList(), 0, false, model.uid == topicModel?.uid)
            // The new reply goes right after the filter, above older replies. Its action pair
            // follows at position + 2.
            all.add(position + 1, parentModel)
            notifyItemInserted(positionOf(parentModel))

            //添加设置最佳答案按钮
            val isGoodAnswer =
                    UserInfoUtils.getUid(fragment.context) != model.uid && UserInfoUtils.getUid(fragment.context) == (replyViewModel.forumLiveData().value as ReplyForumModel?)?.forumUid && ((replyViewModel.forumLiveData().value as ReplyForumModel?)?.isGoodAnswer == false)
            val replyGoodAnswerModel = ReplyGoodAnswerModel(model, isGoodAnswer)
            val replyAction = ReplyAction(model, 3, false, topicModel?.uid)
            // Replies with type "1" (the value markReplyDeleted sets) keep the default action 3.
            // Otherwise admin is checked before forum manager and forum manager before author, so
            // an admin who wrote the reply gets action 1, not 2.
            if (model.type != "1") {
                if (ForumUtils.isAdmin(fragment.activity)) {
                    replyAction.name = "管理"
                    replyAction.action = 1
                } else if (ForumUtils.isForumManager(fragment.activity, topicModel?.uid)) {
                    replyAction.name = "管理"
                    replyAction.action = 5
                } else if (model.uid == UserInfoUtils.getUid(fragment.activity)) {
                    replyAction.name = "删除"
                    replyAction.action = 2
                }
            }
            val replyPairModel = ReplyPairModel(replyGoodAnswerModel, replyAction)
            all.add(position + 2, replyPairModel)
            notifyItemInserted(positionOf(replyPairModel))
        }
    }

    /**
     * 替换主体回复列表
     */
    fun replaceRepliesAfterHeader(list: List<Any>) {
        // If Bottom is absent, indexOf gives -1, start becomes 0, and the whole list is cleared.
        val start = all.indexOf(PlaceholderModel.Bottom) + 1
        val oldSize = all.size
        val it = all.listIterator(start)
        // Removes through the iterator, so the list is never indexed while it shrinks.
        repeat(all.size - start) {
            it.next()
            it.remove()
        }
        notifyItemRangeRemoved(start + 1, oldSize - start)
        addAllAfter(list)
    }

    /**
     * 替换顶部数据
     */
    fun replaceTopItems(list: List<Any>?) {
        // The walk runs backwards from the Top placeholder to index 0, removing only BaseMainModel
        // and ReplyAdModel entries. When Top is absent, i is -1 and nothing is removed.
        var i = all.indexOf(PlaceholderModel.Top)
        val removeStart = 0
        val removeCount = all.size
        while (i >= 0) {
            if (removeCount > i) {
                (all[i] as? BaseMainModel)?.let {
                    val position = positionOf(it)
                    all.remove(it)
                    notifyItemRemoved(position)
                }
                (all[i] as? ReplyAdModel)?.let {
                    val position = positionOf(it)
                    all.remove(it)
                    notifyItemRemoved(position)
                }
            }
            i--
        }
        // New top items are added at index 0 even when nothing was removed. A null or empty list
        // adds nothing.
        list?.takeIf { it.isNotEmpty() }?.let {
            all.addAll(removeStart, it)
            notifyItemRangeInserted(removeStart + 1, it.size)
        }
    }

    /**
     * 更新用户名字
     */
    fun updateUserNick(nick: String, uid: String) {
        for (item in all) {
            if (item is ReplyParentModel) {
                if (item.user?.uid == uid) {
                    // Each matching parent is updated in place and refreshed with the "nick"
                    // payload.
                    item.user?.nick = nick
                    notifyItemChanged(positionOf(item), "nick")
                }
            } else if (item is ReplyChildModel) {
                if (item.user?.uid == uid) {
                    item.user?.nick = nick
                    notifyItemChanged(positionOf(item), "nick")
                }
                // A child can match as both author and toUser, in which case it is notified twice.
                if (item.toUser?.uid == uid) {
                    item.toUser?.nick = nick
                    notifyItemChanged(positionOf(item), "nick")
                }
            }
        }
    }

    /**
     * 将回复标记为已删除
     */
    fun markReplyDeleted(pid: String, tid: String) {
        // Searching from the end, only the first match is marked deleted, and the loop then stops.
        for (item in all.reversed()) {
            if (item is ReplyParentModel) {
                if (item.model.pid == pid && item.model.tid == tid) {
                    val position = positionOf(item)
                    item.model.type = "1"
                    item.model.content = "【该评论已被删除】"
                    notifyItemChanged(position)

                    // The reply's action row comes after it in all. The first ReplyAction with the
                    // same pid and tid is cleared to action 3 with no label.
                    for (i in all.indexOf(item) + 1 until all.size) {
                        val replyAction = all[i] as? ReplyAction ?: continue
                        if (replyAction.model.pid == pid && tid == replyAction.model.tid) {
                            replyAction.name = ""
                            replyAction.action = 3
                            notifyItemChanged(positionOf(replyAction))
                            break
                        }
                    }

                    break
                }
            } else if (item is ReplyChildModel) {
                if (item.model.pid == pid && item.model.tid == tid) {
                    val position = positionOf(item)
                    item.model.type = "1"
                    item.model.content = "【该回复已被删除】"
                    // Clearing toUser drops the quoted user from the deleted child.
                    item.toUser = null
                    notifyItemChanged(position)

                    break
                }
            }
        }
    }

    /**
     * 通过评论的pid查找评论所在位置
     */
    fun findPositionByPid(pId: String): Int {
        // Only top-level replies are matched; child replies with the same pid are ignored.
        for (index in all.indices) {
            val reply = all[index]
            val parentModel = if (reply is ReplyParentModel) reply else null
            if (parentModel?.model?.pid == pId) {
                return positionOf(reply)
            }
        }
        // If no parent matches, the Bottom placeholder's position is returned, which is where the
        // reply list starts.
        return positionOf(PlaceholderModel.Bottom)
    }
}
