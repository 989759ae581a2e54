package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.utils.pref.UserPrefManager

object ForumUtils {

    /** The signed-in user manages forums (admin type 1). */
    fun isManager(context: Context): Boolean =
        UserPrefManager.getUserInfo(context).admin_type == UserInfo.ADMIN_TYPE_MANAGER
}
