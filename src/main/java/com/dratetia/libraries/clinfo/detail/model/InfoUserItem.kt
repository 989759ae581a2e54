package com.dratetia.libraries.clinfo.detail.model

import cn.branonex.drivingtest.model.dratetia.UserInfo

/** The news item's author row. */
class InfoUserItem(val title: String, val ctime: String?, val user: UserInfo)
