/*
 * Wraps the Pangolin ad SDK behind one object that loads reward video ads, plays a loaded reward
 * ad and loads a splash ad. Each loader first reads isInit, which initialises the SDK on first use
 * from manifest meta-data. If initialisation fails, every loader still calls its listener's
 * onSuccess, with an empty map. Load results come back as maps keyed by caller ids, and the maps
 * are reported through onSuccess whether ads loaded or not.
 */
package com.dratetia.support.ad.pangolin.data

import android.app.Activity
import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.dratetia.support.ad.CLAd
import com.dratetia.support.ad.pangolin.listener.PangolinRewardLoadListener
import com.dratetia.support.ad.pangolin.listener.PangolinRewardVideoListener
import com.dratetia.support.ad.pangolin.listener.PangolinSplashLoadListener
import com.dratetia.support.ad.view.EmptyAdView
import com.dratetia.support.clutils.utils.AndroidUtils

/**
 * 穿山甲 SDK 包装器
 */
object PangolinSdkWrapper {

    /**
     * Evaluated once, on first access, and the result is cached, so a missing TTAppId or TTAppName
     * keeps every later load returning empty maps for the rest of the process.
     */
    private val isInit by lazy {
        val appId = AndroidUtils.getAppMetaData(CLAd.config.application, "TTAppId", "")
        val appName =
            AndroidUtils.getAppMetaData(CLAd.config.application, "TTAppName", "")
        if (appId.isNullOrBlank()) {
            Log.e("PangolinAd", "cannot find TTAppId in Manifest")
            return@lazy false
        }
        if (appName.isNullOrBlank()) {
            Log.e("PangolinAd", "cannot find TTAppName in Manifest")
            return@lazy false
        }
        // Only reached when both meta-data values are non-blank, so the SDK is initialised at most
        // once.
        TTAdSdk.init(
            CLAd.config.application,
            TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .debug(false)
                .build()
        )
        return@lazy true
    }

    fun loadRewardVideoAd(
        context: Context,
        adList: List<PangolinAdData>,
        listener: PangolinRewardLoadListener
    ) {
        // Filled as ads arrive and handed to the listener as is, keyed by PangolinAdData.id rather
        // than codeId, so two entries with the same id keep only the ad that loaded last.
        val ads = mutableMapOf<String, TTRewardVideoAd>()
        if (!isInit) {
            listener.onSuccess(ads)
            return
        }
        val width = AndroidUtils.getDisplayWidth(context)
        val height = AndroidUtils.getDisplayHeight(context)
        val total = adList.size
        // Counts finished requests, both loads and errors. With three ads where two load and one
        // fails, onSuccess fires once, after the third callback, with two entries.
        var loaded = 0
        // An empty list would never trigger a callback, so the empty map is reported at once.
        if (total <= 0) {
            listener.onSuccess(ads)
        } else {
            for (adData in adList) {
                val slot = AdSlot.Builder()
                    .setCodeId(adData.codeId)
                    .setUserID("")
                    .setOrientation(1)
                    .setImageAcceptedSize(width, height)
                    .build()
                TTAdSdk.getAdManager().createAdNative(context)
                    .loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
                        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                            ads[adData.id] = ad
                            loaded++
                            notifyListener()
                        }

                        // Caching is not waited for, so the map is delivered as soon as each ad
                        // has loaded.
                        override fun onRewardVideoCached() {
                        }

                        override fun onError(code: Int, message: String?) {
                            loaded++
                            notifyListener()
                        }

                        private fun notifyListener() {
                            if (loaded >= total) {
                                listener.onSuccess(ads)
                            }
                        }
                    })
            }
        }
    }

    fun playRewardVideoAd(
        ad: TTRewardVideoAd,
        adData: PangolinAdData,
        activity: Activity,
        listener: PangolinRewardVideoListener
    ) {
        // Registered before showRewardVideoAd so that the first show callback is not missed.
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                // Each exposure and click builds a new EmptyAdView from the activity for the ad
                // data to report against.
                adData.onSdkExposure(EmptyAdView(activity))
            }

            override fun onAdVideoBarClick() {
                adData.onSdkClick(EmptyAdView(activity))
            }

            override fun onAdClose() {
                listener.onAdClose()
            }

            override fun onVideoComplete() {

            }

            override fun onVideoError() {
                listener.onError()
            }

            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                // The listener hears success only when the SDK verifies the reward. Video
                // completion alone reports nothing.
                if (rewardVerify) {
                    listener.onSuccess()
                }
            }
        })
        ad.showRewardVideoAd(activity)
    }

    fun loadSplashAd(
        context: Context,
        id: String,
        width: Int,
        height: Int,
        listener: PangolinSplashLoadListener
    ) {
        val ads = mutableMapOf<String, TTSplashAd>()

        if (!isInit) {
            listener.onSuccess(ads)
            return
        }
        val slot = AdSlot.Builder()
            .setCodeId(id)
            .setImageAcceptedSize(width, height)
            .build()
        // Timeout, error and load all end in onSuccess, so callers tell failure apart only by an
        // empty map. A loaded ad is keyed by the code id passed in.
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(slot, object : TTAdNative.SplashAdListener {
            override fun onTimeout() {
                listener.onSuccess(ads)
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                ads[id] = ad
                listener.onSuccess(ads)
            }

            override fun onError(code: Int, message: String?) {
                listener.onSuccess(ads)
            }
        })
    }

}
