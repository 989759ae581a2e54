/*
 * Binds one draft row: it shows the draft's creation time, its title (or its content when there is
 * no title) and the first attached image. Tapping the row opens the draft for editing. A checkbox
 * is visible only while the wrapper is in edit mode. Tapping it flips the wrapper's isCheck flag
 * and asks the adapter for a partial rebind with the "check" payload. The payload overload updates
 * only the checkbox for "edit" and "check", while the full bind also hides the divider on the last
 * row.
 */
package com.dratetia.libraries.clcommunity.ui.draft

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.draft.ForumDraftModelWrapper
import com.dratetia.libraries.clui.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ViewUtils
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.facebook.drawee.view.SimpleDraweeView
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class DraftImageProvider(val fragment: Fragment) : ItemViewProvider<ForumDraftModelWrapper, DraftImageProvider.ViewHolder>() {
    // DateFormat时间类
    @SuppressLint("SimpleDateFormat")
    var format1: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Pixel sizes are computed once per provider and reused on every bind to enlarge the
     * checkbox's touch area.
     */
    val dp10 = DensityUtils.dip2px(10f)
    val dp25 = DensityUtils.dip2px(25f)

    private fun loadImage(
        imageView: ImageView,
        path: String
    ) {
        val uri = Uri.fromFile(File(path))
        Glide.with(imageView.context)
            .load(uri)
            .asBitmap()
            .centerCrop()
            .into(imageView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        viewItem: ViewHolder,
        fdm: ForumDraftModelWrapper
    ) {
        // ctime is passed straight to Date, so it is read as milliseconds since the epoch.
        val time = format1.format(Date(fdm.model.ctime))
        viewItem.time.text = time
        val titleString: String?
        val title = fdm.model.title
        // A null, empty or whitespace-only title falls back to the content, and a null content
        // shows as empty text.
        titleString = if (title.isNullOrBlank()) {
            fdm.model.content ?: ""
        } else {
            fdm.model.title
        }
        viewItem.content.text = titleString
        val imageModel = fdm.model.imgs[0] as ForumDraftModel.Image
        val url = imageModel.url ?: ((fdm.model.imgs[0]) as ForumDraftModel.Image?)?.path
        url?.let {
            if (it.startsWith("http://") || it.startsWith("https://")) {
                viewItem.image.setImageURI(it)
            } else
                viewItem.image.setImageURI(Uri.fromFile(File(it)).toString())
        }
        viewItem.itemView.setOnClickListener {
            DraftHelper.editDraft(fragment, fdm.model)
        }
        val isLastdex =
            viewItem.adapterPosition == adapter.itemCount - 1 // 判断当前位置 是不是在总条数 - 1
        viewItem.line.visibility = if (isLastdex) View.GONE else View.VISIBLE // 如果是最后一个 就底部线条隐藏
        viewItem.check.visibility = if (fdm.isEdit) View.VISIBLE else View.GONE
        viewItem.check.isChecked = fdm.isCheck
        // The flag is flipped before notifying, so the "check" rebind reads the new value and
        // changes only the checked state, not the whole row.
        viewItem.check.setOnClickListener {
            fdm.isCheck = !fdm.isCheck
            adapter.notifyItemChanged(
                viewItem.adapterPosition,
                "check"
            )
        }
        ViewUtils.expandTouchArea(viewItem.check, 0, 0, dp25, dp10)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ForumDraftModelWrapper,
        payloads: MutableList<Any>
    ) {
        // Payloads may arrive batched, so each one is checked; "edit" and "check" can both apply
        // in one pass, and any other payload is ignored.
        payloads.forEach {
            if (it == "edit") {
                holder.check.visibility = if (item.isEdit) View.VISIBLE else View.GONE
            }
            if (it == "check") {
                holder.check.isChecked = item.isCheck
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.clcom_row_img_draft, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each view field is lateinit, so it must be assigned before onBindViewHolder reads it.
     */
    class ViewHolder(view: View) : BaseHolder(view) {
        @ResourceId("draft_image")
        lateinit var image: SimpleDraweeView

        @ResourceId("draft_time")
        lateinit var time: TextView

        @ResourceId("draft_content")
        lateinit var content: TextView

        @ResourceId("line_view")
        lateinit var line: View

        @ResourceId("draft_check")
        lateinit var check: CheckBox
    }

}
