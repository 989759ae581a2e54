/*
 * Answers account questions for the reply feature: login status comes from AccountManager's uid,
 * the blocked flag from a private preferences file, and login opens through a Courier route.
 */
package com.dratetia.support.clchelunhelper.reply

import android.content.Context
import android.text.TextUtils
import cn.branonex.common.account.user.AccountManager
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.CourierRouteRequest

private const val USERINFO_PREFS = "dratetia_userinfo"
private const val PREFS_IS_BLOCKED = "prefs_is_blocked"

fun isLogin(context: Context?): Boolean {
    if (context != null) {
        val uid = AccountManager.getUid(context)
        // Logged in only when the uid is non-empty and not "-1"; a null context counts as logged
        // out.
        return !TextUtils.isEmpty(uid) && "-1" != uid
    } else {
        return false
    }
}

fun isBlocked(context: Context): Boolean {
    val sp = context.getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE)
    // Blocked only when the stored int is exactly 1; a missing key reads as 0.
    return sp.getInt(PREFS_IS_BLOCKED, 0) == 1
}

/**
 * 打开登录页面
 */
fun enterLogin(context: Context){
    Courier.getInstance().startActivity(context,CourierRouteRequest.Builder().category("login").action("main").build())
}
