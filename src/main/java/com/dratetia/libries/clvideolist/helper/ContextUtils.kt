package com.dratetia.libries.clvideolist.helper

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

/** The screen a view's context belongs to. */
object ContextUtils {

    /** The FragmentActivity behind this context (through its wrappers), or null. */
    @JvmStatic
    fun getActivity(context: Context?): FragmentActivity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is FragmentActivity) {
                return c
            }
            c = c.baseContext
        }
        return null
    }
}
