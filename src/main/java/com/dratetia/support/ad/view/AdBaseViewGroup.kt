/*
 * Loads ads for a list of ids, filters them and keeps them in the inherited ads list, reporting
 * progress to stateListener. Setting ids (directly, through bannerId or the adIds attribute) or
 * reaching onCreate starts loadAds, and the loader answers through onAdsLoaded, onLoadEmpty or
 * onLoadFailed. The first batch replaces ads and later countdown refreshes merge by id. Subclasses
 * draw through the three empty hooks at the end.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import com.dratetia.support.ad.AdSdk
import com.dratetia.support.ad.AdSettings
import com.dratetia.support.ad.R
import com.dratetia.support.ad.data.AdData2
import com.dratetia.support.ad.data.AdType
import com.dratetia.support.ad.lifecycle.AdLifecycleListener
import com.dratetia.support.ad.utils.AdUtils

/**
 * 基础广告组件
 */
abstract class AdBaseViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : AdLoaderViewContainer(context, attrs, defStyleAttr), AdLifecycleListener {

    /**
     * Counts reloads after failures and is reset only when a full load succeeds.
     */
    private var retryTimes = 0
    private var loadAdTime = 0L// 记录加载成功的时间

    var bannerId: String? = null
        set(value) {
            field = value
            if (value != null) {
                // Split on commas without trimming, so "a,b" gives ids a and b, and assigning them
                // may start a load at once.
                ids = value.split(",").toTypedArray()
            }
        }

    /**
     * While true, a result replaces all ads. After the first non-empty batch, results are merged
     * by id. onPause sets it back to force another full load.
     */
    protected var isLoadingAll = true

    override var ids: Array<String> = arrayOf()
        set(value) {
            field = value
            // Loads here only when the lifecycle is bound and at least CREATED. Otherwise onCreate
            // starts the load.
            if (value.isNotEmpty() && isLifecycleBound && lifecycleBinder.isAtLeast(Lifecycle.State.CREATED) && !isInEditMode) {
                loadAds()
            }
        }

    // 是否过滤广告
    var filterAd: Boolean = false

    // 倒计时结束后是否自动刷新
    var isAutoRefresh: Boolean = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdBaseViewGroup)
        val scaleValue = typedArray.getFloat(R.styleable.AdBaseViewGroup_scale, 0f)
        scale = scaleValue.takeIf { it >= 0.0f && it <= 1.0f } ?: 1f
        // Out-of-range attribute values are clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        scale = if (scaleValue < 0f) 0f else if (scaleValue > 1f) 1f else scaleValue

        filterAd = typedArray.getBoolean(R.styleable.AdBaseViewGroup_filterAd, false)
        forceShow = typedArray.getBoolean(R.styleable.AdBaseViewGroup_forceShow, false)
        // The XML default is true, unlike the property's default of false.
        isAutoRefresh = typedArray.getBoolean(R.styleable.AdBaseViewGroup_autoRefresh, true)
        val newIds = typedArray.getString(R.styleable.AdBaseViewGroup_adIds)
        if (newIds != null) {
            ids = AdUtils.splitIds(newIds)
        }
        typedArray.recycle()
    }

    /**
     * 广告为空时隐藏
     */
    override fun hideIfEmpty() {
        if (ads.isEmpty() && visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    override fun destroyAd() {
        cancelCountDown()
        ads.clear()
        onAdsChanged()
        visibility = View.GONE
        onDestroy()
        lifecycleBinder.unbind()
    }

    override fun cancelCountDown() {
        counter.stop()
    }

    override fun loadAds() {
        stateListener?.onLoadStart()
        super.loadAds()
    }

    /**
     *   stateListener 状态回调 在此执行
     */
    override fun onAdsLoaded(adData: List<AdData2>) {
        // The batch is filtered first, and results are dropped when the activity is finishing.
        val result = filterAds(adData.toMutableList())
        if (context != null && !AdUtils.isActivityFinished(context)) {
            if (result.isNotEmpty()) {
                stateListener?.onLoadSuccessful()
                if (isLoadingAll) {
                    ads.clear()
                    ads.addAll(result)
                    loadAdTime = System.currentTimeMillis()
                    isLoadingAll = false
                    onFirstAdsLoaded()
                    onAdsChanged()
                    retryTimes = 0
                } else {
                    // An ad with a known id is replaced in place and a new one is appended, so a
                    // refreshed ad keeps its position.
                    for (newAd in result) {
                        val index = ads.indexOfFirst { it.id == newAd.id }
                        if (index >= 0) {
                            ads.set(index, newAd)
                        } else {
                            ads.add(newAd)
                        }
                    }
                    onAdsUpdated(result)
                }
                onScreenDetector.checkVisibility()
            } else {
                stateListener?.onLoadEmpty()
            }
        }
    }

    /**
     * 过滤广告规则
     */
    protected open fun filterAds(ads: MutableList<AdData2>): MutableList<AdData2> {
        // Removes entries of type Ad when this view filters or the SDK config hides the provider,
        // unless forceShow is set. The given list is changed and returned.
        if (ads.isNotEmpty() && !forceShow && (filterAd || AdSdk.AdConfig.instance().hideAdProvider().invoke())) {
            ads.removeAll { it.type == AdType.Ad.name }
        }
        return ads
    }


    /**
     * Applies the same rule to the stored ads and returns true when none remain.
     */
    protected open fun filterAdsAndCheckEmpty(): Boolean {
        if (ads.isNotEmpty() && !forceShow && (filterAd || AdSdk.AdConfig.instance().hideAdProvider().invoke())) {
            ads.removeAll { it.type == AdType.Ad.name }
        }
        return ads.isEmpty()
    }

    override fun getCurrentAd(): AdData2? {
        return if (ads.isNotEmpty()) {
            ads[0]
        } else {
            null
        }
    }

    override fun onLoadFailed(ids: Array<String>, message: String?, throwable: Throwable?) {
        if (context != null && !AdUtils.isActivityFinished(context)) {
            stateListener?.onLoadFailed()
            // Retries while retryTimes is at most maxRetryTimes, so a maximum of 2 allows three
            // retries. Once retries are used up, the view hides only if it has no ads.
            if (retryTimes <= AdSettings.loadConfig.maxRetryTimes()) {
                retryTimes++
                loadIds(ids)
            } else {
                if (ads.isEmpty()) {
                    visibility = GONE
                }
            }
        }
    }

    /** Whether an ad whose time is up is loaded again; a view may keep its first ads. */
    open fun isNeedRefreshAd(): Boolean = isAutoRefresh

    override fun onCountDownFinished(id: String) {
        if (isNeedRefreshAd()) {
            // Reloads only the expired id. Because isLoadingAll is false by then, the result is
            // merged.
            loadIds(arrayOf(id))
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (ids.isNotEmpty()) {
            loadAds()
        }
    }

    /**
     *   加载成功但是数据源为空的回调
     */
    override fun onLoadEmpty() {
        if (context != null && !AdUtils.isActivityFinished(context)) {
            stateListener?.onLoadEmpty()
        }
    }

    override fun onPause() {
        super.onPause()
        if (ids.isNotEmpty() && ads.isEmpty()) {
            // Reloads in full after 200 ms when there are no ads and the refresh interval has
            // passed since the last full load.
            if (System.currentTimeMillis() - loadAdTime > AdSettings.loadConfig.refreshIntervalMillis()) {
                postDelayed({
                    isLoadingAll = true
                    loadAds()
                }, 200)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isLoadingAll) {
            return
        }
        val count = ads.size
        // The hideAdProvider setting is asked again here. The view is destroyed if nothing
        // remains, and subclasses are notified only if the count changed.
        if (filterAdsAndCheckEmpty()) {
            destroyAd()
        } else if (count != ads.size) {
            onAdsChanged()
        }
    }

    /**
     * Called after ads are replaced, cleared or shrunk. onFirstAdsLoaded runs just before it on a
     * full load, and onAdsUpdated receives only merged batches.
     */
    protected open fun onAdsChanged() {

    }

    protected open fun onFirstAdsLoaded() {

    }

    protected open fun onAdsUpdated(adData: List<AdData2>) {

    }

}
