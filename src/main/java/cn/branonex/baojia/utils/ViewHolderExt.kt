package cn.branonex.baojia.utils

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.model.Series

/** The context of the row a holder shows. */
val RecyclerView.ViewHolder.contextOf: Context
    get() = itemView.context

/** Hands the entrances to the block when there are any. */
inline fun List<Series.EntranceItem?>?.forEachEntrance(block: (List<Series.EntranceItem?>) -> Unit) {
    if (!isNullOrEmpty()) {
        block(this)
    }
}
