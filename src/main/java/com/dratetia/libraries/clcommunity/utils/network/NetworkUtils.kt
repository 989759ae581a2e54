package com.dratetia.libraries.clcommunity.utils.network

import android.content.Context
import account.sdk.user.info.util.UserInfoUtils
import com.dratetia.libraries.clcommunity.utils.pref.UserPrefManager

/** The signed-in user's id and whether the community is closed to them. */
object NetworkUtils {

    @JvmStatic
    fun getUserId(context: Context): String? = UserInfoUtils.getUid(context)

    /** The user is banned from the community. */
    @JvmStatic
    fun isBlocked(context: Context): Boolean = UserPrefManager.getUserInfo(context).is_ban == 1
}
