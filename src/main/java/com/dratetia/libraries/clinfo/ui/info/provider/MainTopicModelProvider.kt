package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.TopicItem
import com.dratetia.libraries.clinfo.utils.InfoUtils
import com.dratetia.libraries.clui.multitype.ItemViewProvider

/** The rows of a news list: a topic's title, its label, author and counts, and up to [imgs] pictures. */
abstract class MainTopicModelProvider<V : MainTopicModelProvider.TitleHolder>(protected val imgs: Int) :
    ItemViewProvider<TopicItem, V>() {

    protected fun loadImage(view: ImageView, url: String) {
        InfoUtils.loadImage(view, url)
    }

    open class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.main_info_layout)
        val main_info_title: TextView = itemView.findViewById(R.id.main_info_title)
        val infoTopOrTag: TextView = itemView.findViewById(R.id.main_info_tag)
        val authorLogo: ImageView = itemView.findViewById(R.id.main_info_author_logo)
        val authorTv: TextView = itemView.findViewById(R.id.main_info_author)
        val rightContainer: View = itemView.findViewById(R.id.main_info_right_container)
        val main_info_reply_tv: TextView = itemView.findViewById(R.id.main_info_reply_tv)
        val main_info_view_tv: TextView = itemView.findViewById(R.id.main_info_view_tv)
    }
}
