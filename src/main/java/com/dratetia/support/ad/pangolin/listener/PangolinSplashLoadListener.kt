/*
 * Narrows the generic load callback to splash ads.
 */
package com.dratetia.support.ad.pangolin.listener

import com.bytedance.sdk.openadsdk.TTSplashAd

interface PangolinSplashLoadListener : PangolinLoadListener<TTSplashAd>
