package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView

/** Small helpers of the community screens. */
object CommunityUtils {

    /** Runs ifPresent with the value, or ifAbsent when it is null. */
    @JvmStatic
    fun <T> letOrElse(value: T?, ifPresent: (T) -> Unit, ifAbsent: () -> Unit) {
        if (value != null) ifPresent(value) else ifAbsent()
    }

    /** Runs the block with both values only when neither is null. */
    fun <A, B> safeLet(a: A?, b: B?, block: (A, B) -> Unit) {
        if (a != null && b != null) block(a, b)
    }

    /** Runs the block with the message only when there is one. */
    fun handleMessage(message: String?, block: (String) -> Unit) {
        if (!message.isNullOrEmpty()) block(message)
    }

    /** The screen a row is shown in. */
    fun findActivity(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
