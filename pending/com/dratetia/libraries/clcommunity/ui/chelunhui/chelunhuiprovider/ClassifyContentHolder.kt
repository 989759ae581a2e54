/*
 * Looks up the views shared by classify-page topic rows once, when the holder is built, so binding
 * code reads these fields instead of searching the view tree on every bind.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.TopicListUserView
import com.dratetia.libraries.clui.text.RichTextView

/**
 * Open so that row-specific holders can add their own views. Each field is declared non-null, so
 * building a holder from a layout that lacks one of these ids fails at construction.
 */
open class ClassifyContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val userView: TopicListUserView = itemView.findViewById(R.id.user_layout)
    val title: RichTextView = itemView.findViewById(R.id.title)
    val content: RichTextView = itemView.findViewById(R.id.content)
    val tvAdmire: TextView = itemView.findViewById(R.id.tvAdmire)
    val tvComment: TextView = itemView.findViewById(R.id.tvComment)
    val tvManage: TextView = itemView.findViewById(R.id.tvManage)
    val tvTime: TextView = itemView.findViewById(R.id.tvTime)
}
