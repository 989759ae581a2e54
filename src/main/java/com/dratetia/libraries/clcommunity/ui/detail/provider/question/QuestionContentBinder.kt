package com.dratetia.libraries.clcommunity.ui.detail.provider.question

import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem
import com.dratetia.libraries.clui.text.RichTextView

/** A reply's text in its row; a reply to another reply names whom it answers. */
object QuestionContentBinder {

    fun bindContent(holder: RecyclerView.ViewHolder, content: RichTextView, item: ReplyItem) {
        val toUser = item.toUser
        content.text = if (toUser != null) "回复 ${toUser.nick}：${item.model.content}" else item.model.content
    }
}
