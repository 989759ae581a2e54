/*
 * Narrows the generic load callback to reward video ads.
 */
package com.dratetia.support.ad.pangolin.listener

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

interface PangolinRewardLoadListener : PangolinLoadListener<TTRewardVideoAd>
