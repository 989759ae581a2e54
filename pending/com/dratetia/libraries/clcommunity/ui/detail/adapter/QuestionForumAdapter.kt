/*
 * Handles the answer-adoption result on a question thread's reply list, on top of the reply
 * adapter it extends. The init block registers the providers that render the question post, the
 * status row, placeholders and the reply title. It then observes viewModel.adoptResult for the
 * fragment's lifecycle. On success it marks the matching question post, posts a FollowEvent and
 * refreshes that row. On failure it shows a dialog that can retry the adoption.
 */
package com.dratetia.libraries.clcommunity.ui.detail.adapter

import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.event.FollowEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.OffNullObserver
import com.dratetia.libraries.clcommunity.model.dratetia.PostStatus
import com.dratetia.libraries.clcommunity.model.dratetia.QuestionPost
import com.dratetia.libraries.clcommunity.model.dratetia.QuestionReplyTitle
import com.dratetia.libraries.clcommunity.model.placeholder.PlaceholderModel
import com.dratetia.libraries.clcommunity.ui.detail.model.AdoptData
import com.dratetia.libraries.clcommunity.ui.detail.provider.PostStatusProvider
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.QuestionPostProvider
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.QuestionReplyTitleProvider
import com.dratetia.libraries.clcommunity.ui.provider.PlaceholderProvider
import com.dratetia.libraries.clui.dialog.DialogFactory
import com.dratetia.libraries.clcommunity.utils.ActionGuard
import org.greenrobot.eventbus.EventBus

class QuestionForumAdapter(val fragment: Fragment) : ForumReplyAdapter2(fragment) {

    init {
        register(QuestionPost::class.java, QuestionPostProvider())
        register(PostStatus::class.java, PostStatusProvider(fragment, 1))
        register(PlaceholderModel::class.java, PlaceholderProvider())
        register(QuestionReplyTitle::class.java, QuestionReplyTitleProvider(fragment))
        viewModel.adoptResult.observe(fragment, OffNullObserver<AdoptData> { result ->
            if (result.status == 1) { // 采纳成功

                // The loop does not stop at the first match: every QuestionPost whose model
                // matches both pid and tid is updated. Items of any other type fail the safe cast
                // and are skipped.
                for (o in items) {
                    val post = (o as? QuestionPost)
                        ?.takeIf { it.model.pid == result.pid && it.model.tid == result.tid }
                    post?.let {
                        // This branch only runs when status is 1, so good_answer is set to 1 here.
                        it.model.good_answer = result.status
                        // The event carries the thread id, the new good_answer and the admires
                        // count, so subscribers outside this list can show the adopted state.
                        EventBus.getDefault().post(
                            FollowEvent(
                                it.model.tid, it.model.good_answer, it.model.admires
                            )
                        )
                        // The index is looked up for each match, so only the changed row is
                        // rebound.
                        notifyItemChanged(indexOfItem(o))
                    }
                }
            } else { // 采纳失败  弹出
                DialogFactory.create(fragment.context).setMessage(result.message)
                    .setNegativeButton(
                        "取消", null
                    ).apply {
                        // A retry button is offered only when if_continue is 1; a null info is
                        // treated the same as any other value.
                        if (result.info?.if_continue == 1) {
                            setPositiveButton("采纳") { _, _ ->
                                fragment.context?.let {
                                    // The retry calls viewModel.adopt again under ActionGuard with
                                    // the fragment's context. If the fragment has no context when
                                    // the button is tapped, the click does nothing.
                                    ActionGuard.guard.runWithGuard(it) {
                                        viewModel.adopt(result.tid, result.pid)
                                    }
                                }
                            }
                        } else {
                            // This is a second setNegativeButton call on the same builder, this
                            // time with the label "确定".
                            setNegativeButton("确定", null)
                        }

                    }.show()
            }
        })
    }

}
