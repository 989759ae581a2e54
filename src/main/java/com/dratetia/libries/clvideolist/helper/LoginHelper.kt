package com.dratetia.libries.clvideolist.helper

import android.content.Context
import com.dratetia.support.clchelunhelper.utils.LoginUtils

/** Runs an action for a signed-in user: at once, or once the app's login has succeeded. */
object LoginHelper {

    interface LoginCallback {
        fun onSuccess()
    }

    @JvmStatic
    fun checkLogin(context: Context, callback: LoginCallback) {
        LoginUtils.isLogin(context) { callback.onSuccess() }
    }
}
