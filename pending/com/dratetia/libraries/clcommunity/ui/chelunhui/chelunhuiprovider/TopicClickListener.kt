/*
 * Handles a tap on a question row by opening the topic detail for its tid and then logging a click
 * event. Deleted topics only show a tip and do neither.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.View
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.tips.TipsHelper

internal class TopicClickListener(private val model: MainTopicModel, private val holder: AnswerProvider.Holder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Bit 4 of type marks a deleted topic, e.g. type 5 has it and type 3 does not. Returning
        // here skips both the navigation and the event.
        if ((model.type and 4) == 4) {
            TipsHelper.show(CommunityUtils.getActivity(holder), CommunityUtils.getActivity(holder).getString(R.string.clcom_forum_is_delete))
            return
        }
        ForumSingleActivity.start(CommunityUtils.getActivity(holder), model.tid)
        // The event is logged only after the detail screen is started, so blocked taps on deleted
        // topics are never counted.
        CommunityUtils.onEvent(CommunityUtils.getActivity(holder), "340_chelunhui_detail", "点击问答帖子")
    }
}
