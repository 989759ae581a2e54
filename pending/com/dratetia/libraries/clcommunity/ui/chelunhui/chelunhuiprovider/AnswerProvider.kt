/*
 * Binds one question topic into a list row: the asker's avatar and nick, the first reply as the
 * shown answer with its author, tags and time, a title and a status line. onCreateViewHolder
 * inflates the row and Holder looks up every child view once; onBindViewHolder then fills them for
 * each model. It attaches three click listeners that each keep the model and holder and resolve
 * the activity through the holder only when clicked.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.TimeUtils
import com.dratetia.libraries.clui.image.user.PersonImageViewV2

/**
 * 问答列表
 *
 * 帖子 type&4 表示帖子被删除，此时不能跳转
 *
 */
class AnswerProvider : com.dratetia.libraries.clui.multitype.ItemViewProvider<MainTopicModel, AnswerProvider.Holder>() {

    /**
     * Only the first entry of replys is used; a null or empty replys leaves the answer author's
     * nick and the content null and hides the tags and the time.
     */
    override fun onBindViewHolder(holder: Holder, model: MainTopicModel) {
        holder.ivMyHead.setAvatar(model.replys?.getOrNull(0)?.user?.avatar, false)
        holder.tvMyName.text = model.replys?.getOrNull(0)?.user?.nick
        holder.ivMyHead.setOnClickListener(ReplyUserClickListener(model, holder))
        holder.ivHead.setOnClickListener(AskUserClickListener(model, holder))
        val answerItem = model.replys?.getOrNull(0)
        if (answerItem != null) {
            // Each reply flag is a string compared with "1", so null or any other value hides that
            // tag.
            holder.ivTagGood.visibility = if (answerItem.good_answer == "1") View.VISIBLE else View.GONE
            holder.ivTagRecommend.visibility = if (answerItem.official_answer == "1") View.VISIBLE else View.GONE
            holder.ivTagPublic.visibility = if (answerItem.public_answer == "1") View.VISIBLE else View.GONE
        } else {
            // Tags are hidden here as well because holders are reused, and a row must not keep
            // tags from the model it showed before.
            holder.ivTagGood.visibility = View.GONE
            holder.ivTagRecommend.visibility = View.GONE
            holder.ivTagPublic.visibility = View.GONE
        }
        holder.ivHead.setAvatar(model.user?.avatar, false)
        holder.tvAskName.text = model.user?.nick
        val reply = model.replys?.getOrNull(0)
        if (reply != null) {
            // A ctime that is not numeric gives toLongOrNull() null, and that null is what reaches
            // the formatter.
            holder.tvTime.text = TimeUtils.TimeFormatter.format(reply.ctime?.toLongOrNull())
            holder.tvTime.visibility = View.VISIBLE
        } else {
            holder.tvTime.visibility = View.GONE
        }

        // A null or empty title falls back to the topic content.
        holder.tvTitle.text = if (model.title.isNullOrEmpty()) model.content else model.title
        // The topic's good_answer is an Int compared with 1, unlike the string flags on replies.
        // Otherwise the line counts replys, e.g. 3 replies give "3个回答" and a null list gives
        // "0个回答".
        if (model.good_answer == 1) {
            holder.tvAnswerStatus.text = "已解决"
        } else {
            holder.tvAnswerStatus.text = "${model.replys?.size ?: 0}个回答"
        }
        holder.itemView.setOnClickListener(TopicClickListener(model, holder))
        holder.tvContent.text = model.replys?.getOrNull(0)?.content
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // The inflater argument goes unused; attachToRoot is false because RecyclerView adds the
        // row itself.
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_answer_provider, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivMyHead: PersonImageViewV2 = itemView.findViewById(R.id.ivMyHead)
        val tvMyName: TextView = itemView.findViewById(R.id.tvMyName)
        val tvContent: TextView = itemView.findViewById(R.id.content)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvAnswerStatus: TextView = itemView.findViewById(R.id.tvAnswerStatus)
        val tvAskName: TextView = itemView.findViewById(R.id.tvAskName)
        val ivHead: PersonImageViewV2 = itemView.findViewById(R.id.ivHead)
        val ivTagGood: ImageView = itemView.findViewById(R.id.ivTagGood)
        val ivTagPublic: ImageView = itemView.findViewById(R.id.ivTagPublic)
        val ivTagRecommend: ImageView = itemView.findViewById(R.id.ivTagRecommend)
    }
}
