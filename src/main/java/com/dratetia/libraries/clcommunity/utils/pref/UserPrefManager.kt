package com.dratetia.libraries.clcommunity.utils.pref

import android.content.Context
import cn.branonex.drivingtest.config.AppPrefs
import com.dratetia.libraries.clcommunity.model.UserInfo

/** The signed-in user as the community library sees it (empty without one). */
object UserPrefManager {

    @JvmStatic
    fun getUserInfo(context: Context): UserInfo {
        val user = UserInfo()
        AppPrefs.getUserPref().userInfo?.let {
            user.uid = it.uid
            user.nick = it.nick
            user.small_logo = it.avatar
            user.admin_type = it.admin_type
            user.is_ban = it.is_ban
            user.auth = it.auth
        }
        return user
    }
}
