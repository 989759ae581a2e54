package com.dratetia.libraries.clcommunity.utils

import android.content.Context

/** Runs an action only for a signed-in user (see [ActionGuard]). */
class LoginHelper {
    companion object {
        fun runIfLogin(context: Context, action: Runnable) = ActionGuard.runGuarded(context) { action.run() }
    }
}
