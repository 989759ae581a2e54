package com.dratetia.support.ad

import android.app.Application

/**
 * Stand-in for the ad library's start-up settings, which the host app hands in when it starts the ad
 * SDK (ad services are not rebuilt here, and the app starts none): the application, the app's name and
 * the user's token, city and position, each as the host gives them.
 */
object CLAd {
    @JvmStatic
    val config = Config()

    class Config {
        lateinit var application: Application
        var appName: String = ""
        var token: () -> String? = { null }
        var cityCode: () -> String = { "" }
        var latitude: () -> String? = { null }
        var longitude: () -> String? = { null }
    }
}
