/*
 * Shows each forum draft wrapper as a row with its creation time, its title or content text, a
 * divider and a selection checkbox. The full bind wires two clicks. A row click opens the draft
 * through DraftHelper.editDraft. A checkbox click flips the wrapper's isCheck and asks the adapter
 * for a "check" payload rebind. The payload bind then refreshes only the checkbox. The wrapper's
 * isEdit and isCheck flags hold the state that both binds read.
 */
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
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ViewUtils
import com.branonex.libries.send.draft.model.ForumDraftModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 论坛：草稿文章ItemViewProvider
 */

class DraftTextProvider(val fragment: Fragment) : ItemViewProvider<ForumDraftModelWrapper, DraftTextProvider.ViewHolder>() {

    /**
     * One formatter is shared by every row this provider binds.
     */
    @SuppressLint("SimpleDateFormat")
    var format1: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Pixel sizes are computed once when the provider is created and used as the checkbox's right
     * and bottom padding.
     */
    val dp10 = DensityUtils.dip2px(9f)
    val dp25 = DensityUtils.dip2px(24f)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(itemViewHolder: ViewHolder, fdm: ForumDraftModelWrapper) {
        // ctime is read as milliseconds since the epoch.
        itemViewHolder.time.text = format1.format(Date(fdm.model.ctime))
        // A blank title falls back to content. For example, a title of "  " shows the content, and
        // null content shows an empty string.
        itemViewHolder.content.text = fdm.model.title.takeUnless { title -> title == null || title.isBlank() }
                ?: fdm.model.content ?: ""
        itemViewHolder.itemView.setOnClickListener {
            DraftHelper.editDraft(fragment, fdm.model)
        }
        // The divider is hidden only when this row is the adapter's last item at bind time.
        itemViewHolder.line.visibility = if (itemViewHolder.adapterPosition == adapter.itemCount - 1) View.GONE else View.VISIBLE

        itemViewHolder.check.setOnClickListener {
            // The payload overload below handles the "check" notification and updates only
            // isChecked.
            fdm.isCheck = !fdm.isCheck
            adapter.notifyItemChanged(itemViewHolder.adapterPosition, "check")
        }

        itemViewHolder.check.visibility = if (fdm.isEdit) View.VISIBLE else View.GONE
        itemViewHolder.check.isChecked = fdm.isCheck
        ViewUtils.setPadding(itemViewHolder.check, 0, 0, dp25, dp10)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.clcom_row_text_draft, parent, false)
        return ViewHolder(view)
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

    /**
     * "edit" and "check" payloads each refresh the checkbox. This overload ignores an empty list
     * and any other payload.
     */
    override fun onBindViewHolder(itemViewHolder: ViewHolder, fdm: ForumDraftModelWrapper, payloads: MutableList<Any>) {
        payloads.forEach {
            if (it == "edit") {
                itemViewHolder.check.visibility = if (fdm.isEdit) View.VISIBLE else View.GONE
            }
            if (it == "check") {
                itemViewHolder.check.isChecked = fdm.isCheck
            }
        }
    }

    /**
     * Callback contract carrying the clicked draft model and its list position.
     */
    interface DraftClickListener {
        fun onDraftClick(fdm: ForumDraftModel, pos: Int)
    }
}
