package com.dratetia.support.clchelunhelper.model.user

/** The signed-in user as the community helpers keep it: ids, names, avatar, role and counts (text). */
class chUserInfo {
    var uid: String? = null
    var nick: String? = null
    var type: String? = null
    var posts: String? = null
    var avatar: String? = null
    var admires: String? = null
    var level: Int = 0
    var admin_type: String? = null
    var small_logo: String? = null
    var sex: String? = null
}
