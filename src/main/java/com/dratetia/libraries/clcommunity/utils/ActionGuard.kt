package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import cn.branonex.drivingtest.config.AppPrefs
import com.dratetia.libraries.clui.tips.TipsHelper

/** Lets an action on a topic or reply (reply, delete, manage, adopt) run only for a signed-in user. */
class ActionGuard private constructor() {

    interface ActionCallback {
        fun onAllowed()
    }

    /** Runs the action when a user is signed in; else tells to sign in first. */
    fun execute(context: Context, action: () -> Unit) {
        if (AppPrefs.getUserPref().isLogin) {
            action()
        } else {
            TipsHelper.showTip(context, "请先登录")
        }
    }

    companion object {
        val instance = ActionGuard()

        fun checkAction(context: Context, callback: ActionCallback) = instance.execute(context) { callback.onAllowed() }

        fun runGuarded(context: Context, action: () -> Unit) = instance.execute(context, action)
    }
}
