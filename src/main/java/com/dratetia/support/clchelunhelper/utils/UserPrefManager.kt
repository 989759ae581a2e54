/*
 * Builds a chUserInfo for the current user from two sources. The uid, nickname and avatar come
 * from AccountManager. The profile fields come from the private preferences file under the PREFS_
 * keys.
 */
package com.dratetia.support.clchelunhelper.utils

import android.content.Context
import cn.branonex.common.account.user.AccountManager
import com.dratetia.support.clchelunhelper.model.user.chUserInfo

const val PREFS_TYPE: String = "type"
const val PREFS_POSTS: String = "posts"
const val PREFS_ADMIRES: String = "admires"
const val PREFS_LEVEL: String = "level"
const val PREFS_ADMIN_TYPE: String = "admin_type"
const val PREFS_SMALL_LOGO: String = "small_logo"
const val PREFS_SEX: String = "sex"
private const val USERINFO_PREFS = "dratetia_userinfo"

/**
 * Keys missing from preferences fall back to defaults: "0" for posts and admires, 0 for level, and
 * empty strings for the other fields. So a user with nothing saved still gets a filled object.
 */
fun getUserInfo(context: Context): chUserInfo {
    val info = chUserInfo()
    val sf = context.getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE)

    info.uid = AccountManager.getUid(context)
    info.nick = AccountManager.getNickname(context)
    info.type = sf.getString(PREFS_TYPE, "")
    info.posts = sf.getString(PREFS_POSTS, "0")
    info.avatar = AccountManager.getAvatar(context)
    info.admires = sf.getString(PREFS_ADMIRES, "0")
    // level is read as an int while the other counts are strings; getInt throws if the key was
    // saved with another type.
    info.level = sf.getInt(PREFS_LEVEL, 0)
    info.admin_type = sf.getString(PREFS_ADMIN_TYPE, "")
    info.small_logo = sf.getString(PREFS_SMALL_LOGO, "")
    info.sex = sf.getString(PREFS_SEX, "")
    return info
}
