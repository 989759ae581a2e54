/*
 * Wraps a Pangolin draw-feed video ad in a container view that displays an ad handed to it and
 * never loads one itself. bind stores the ad data and the SDK ad object, gives the SDK the hosting
 * Activity, hooks the video click callback and adds the SDK's ad view. registerInteractionViews
 * then routes the SDK's click, creative-click and show events to the same ad data. Every callback
 * reports this view as the source, so the ad data sees a single container for all events.
 */
package com.dratetia.support.ad.pangolin.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.dratetia.support.ad.data.AdData2
import com.dratetia.support.ad.lifecycle.AdLifecycleListener
import com.dratetia.support.ad.pangolin.R
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.view.AdViewContainer

/**
 * 信息流视频
 */
class PangolinDrawVideoView : AdViewContainer, AdLifecycleListener {

    /**
     * Set only by bind; getCurrentAd checks initialization, so it returns null rather than
     * throwing when called before binding.
     */
    private lateinit var ad: PangolinAdData
    /**
     * Lateinit with no check, so calling registerInteractionViews before bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var drawAd: TTDrawFeedAd

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.clad_pangolin_draw_video_view, this)// 特殊一点，这里是加载到自己身上
    }

    override fun loadAd() {
        throw UnsupportedOperationException("Only AdLoaderViewContainer can load ads")
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDestroy() {
        // do nothing
    }

    override fun getCurrentAd(): AdData2? = if (::ad.isInitialized) ad else null

    fun registerInteractionViews(clickViews: List<View>, creativeViews: List<View>) {
        drawAd.registerViewForInteraction(this, clickViews, creativeViews, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View?, nativeAd: TTNativeAd?) {
                ad.onAdClick(this@PangolinDrawVideoView)
            }

            override fun onAdCreativeClick(view: View?, nativeAd: TTNativeAd?) {
                ad.onAdClick(this@PangolinDrawVideoView)
            }

            override fun onAdShow(nativeAd: TTNativeAd?) {
                ad.onAdShow(this@PangolinDrawVideoView)
            }

        })
    }

    fun bind(ad: PangolinAdData, drawAd: TTDrawFeedAd) {
        this.ad = ad
        this.drawAd = drawAd
        attachDrawAdView()
    }

    private fun attachDrawAdView() {
        // The cast requires the view to have been created with an Activity context; any other
        // Context throws ClassCastException here.
        drawAd.setActivityForDownloadApp(context as Activity)
        drawAd.setDrawVideoListener(object : TTDrawFeedAd.DrawVideoListener {
            override fun onClickRetry() {
            }

            override fun onClick() {
                ad.onAdClick(this@PangolinDrawVideoView)
            }
        })
        // The SDK supplies the rendered video view, and it is added only after the listeners above
        // are set.
        addView(drawAd.adView)
    }

}
