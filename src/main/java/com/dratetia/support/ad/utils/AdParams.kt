package com.dratetia.support.ad.utils

import android.os.Build
import com.dratetia.support.ad.CLAd
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.DeviceUuidFactory

/** The device and app parameters that every ad request carries. */
fun buildAdCommonParams(): Map<String, String> {
    val app = CLAd.config.application
    return mapOf(
        "os" to "Android",
        "osv" to TextFormatUtil.filterDangerChar(Build.VERSION.RELEASE),
        "brand" to TextFormatUtil.filterDangerChar(Build.BRAND),
        "model" to TextFormatUtil.filterDangerChar(Build.MODEL),
        "app" to CLAd.config.appName,
        "appVersion" to AndroidUtils.getAppVersionName(app),
        "openUDID" to DeviceUuidFactory.getIns(app).deviceUuid.toString()
    )
}

/** The phone maker's advertising token, which only that maker's own store service hands out; none here. */
fun buildMiToken(): String? = null
