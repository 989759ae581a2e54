package com.dratetia.libraries.clinfo.ui.info.tag

import android.widget.TextView
import com.dratetia.libraries.clinfo.R

/** The label before a news row's author: 置顶 for a pinned topic, else the topic's category. */
object TopicTagHelper {
    @JvmStatic
    fun setTopTag(view: TextView) {
        view.text = "置顶"
        view.setBackgroundResource(R.drawable.clinfo_tag_top)
    }

    @JvmStatic
    fun setCategoryTag(view: TextView, name: String) {
        view.text = name
        view.setBackgroundResource(R.drawable.clinfo_tag_category)
    }
}
