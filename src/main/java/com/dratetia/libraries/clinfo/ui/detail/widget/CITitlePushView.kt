package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.libraries.clinfo.model.infodetail.CICwzTaskModel
import com.dratetia.libraries.clinfo.utils.jump

/** The task line over a news item: its text, opening its link on a tap; hidden without text. */
class CITitlePushView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun bind(model: CICwzTaskModel) {
        text = model.title
        visibility = if (model.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        setOnClickListener { context.jump(model.url) }
    }
}
