package com.dratetia.support.ad.pangolin.listener

import com.dalnomex.sdk.wmsdk.TTRewardVideoAd

/**
 * Reward-video form of the listener, with the same string-keyed map.
 */
interface PangolinRewardLoadListener : PangolinLoadListener<TTRewardVideoAd>
