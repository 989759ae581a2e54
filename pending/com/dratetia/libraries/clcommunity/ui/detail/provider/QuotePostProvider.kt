/*
 * Shows a reply item in a multi-type list using a layout with one rich-text view, and hands all
 * rendering to QuestionContentBinder. Full binds and partial binds with a "del" or "nick" payload
 * both run the same content binding, so either change redraws the whole text. tvContent is
 * lateinit, so reading it before it is assigned throws.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyModel
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.QuestionContentBinder
import com.dratetia.libraries.clui.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.BaseItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView

class QuotePostProvider : BaseItemProvider<ReplyModel, QuotePostProvider.ViewHolder>() {

    override fun onBindViewHolder(holder: QuotePostProvider.ViewHolder, c: ReplyModel) {
        QuestionContentBinder.bindContent(holder, holder.tvContent, c)
    }

    override fun onBindViewHolder(holder: QuotePostProvider.ViewHolder, c: ReplyModel, payloads: MutableList<Any>) {
        payloads.forEach {
            // Other payloads are ignored, so they leave the view unchanged. If both "del" and
            // "nick" arrive, the content is bound twice.
            if (it == "del" || it == "nick") {
                QuestionContentBinder.bindContent(holder, holder.tvContent, c)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): QuotePostProvider.ViewHolder {
        // This uses parent's context, not the supplied inflater. attachToRoot is false because the
        // list adds the view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.clcom_topic_reply_layout, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : BaseHolder(itemView) {
        @ResourceId("tvContent")
        lateinit var tvContent: RichTextView
    }

}
