package com.dratetia.libraries.clcommunity.ui.draft

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.draft.ForumDraftModelWrapper
import com.dratetia.libraries.clui.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import java.text.SimpleDateFormat
import java.util.Date

/** A draft with a video in the draft box: its time and text, marked as a video. */
class DraftVideoProvider(val fragment: Fragment) : ItemViewProvider<ForumDraftModelWrapper, DraftVideoProvider.ViewHolder>() {
    @SuppressLint("SimpleDateFormat")
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, fdm: ForumDraftModelWrapper) {
        holder.time.text = format.format(Date(fdm.model.ctime))
        val text = fdm.model.title.takeUnless { it.isNullOrBlank() } ?: fdm.model.content ?: ""
        holder.content.text = "[视频] $text"
        holder.itemView.setOnClickListener { DraftHelper.editDraft(fragment, fdm.model) }
        holder.line.visibility = if (holder.adapterPosition == adapter.itemCount - 1) View.GONE else View.VISIBLE
        holder.check.setOnClickListener {
            fdm.isCheck = !fdm.isCheck
            adapter.notifyItemChanged(holder.adapterPosition, "check")
        }
        holder.check.visibility = if (fdm.isEdit) View.VISIBLE else View.GONE
        holder.check.isChecked = fdm.isCheck
    }

    override fun onBindViewHolder(holder: ViewHolder, fdm: ForumDraftModelWrapper, payloads: MutableList<Any>) {
        holder.check.visibility = if (fdm.isEdit) View.VISIBLE else View.GONE
        holder.check.isChecked = fdm.isCheck
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.clcom_row_text_draft, parent, false))
    }

    class ViewHolder(view: View) : BaseHolder(view) {
        @ResourceId("line_view")
        lateinit var line: View

        @ResourceId("draft_time")
        lateinit var time: TextView

        @ResourceId("draft_content")
        lateinit var content: TextView

        @ResourceId("draft_check")
        lateinit var check: CheckBox
    }
}
