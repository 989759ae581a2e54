package com.dratetia.support.ad.pangolin.listener

import com.dalnomex.sdk.wmsdk.TTSplashAd

/**
 * Splash form of the listener, with the same string-keyed map.
 */
interface PangolinSplashLoadListener : PangolinLoadListener<TTSplashAd>
