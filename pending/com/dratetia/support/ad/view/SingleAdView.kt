/*
 * Shows one advertisement in a reserved slot. It picks the first registered provider whose
 * isHandleByMe accepts the ad, has it set up its layout, and shows the result once the provider
 * reports success. When the first loaded ad is an AdGroupData with a non-empty orderList, its
 * entries are tried in order, each provider's fail callback moving on to the next entry. Lifecycle
 * calls from the base class are forwarded to every registered provider. A main-thread Handler
 * drives a countdown that advances only while the view is visible and the activity is resumed.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.dratetia.support.ad.AdSdk
import com.dratetia.support.ad.data.AdData2
import com.dratetia.support.ad.data.AdGroupData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.report.AdReporter
import com.dratetia.support.ad.load.LoadStrategy
import com.dratetia.support.ad.utils.AdUtils
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.ad.view.provider.ViewAdProvider
import com.dratetia.support.clutils.utils.DensityUtils
import java.util.Arrays

/**
 * 单广告视图，适用于广告预留位置单广告
 *
 * 实际上是按顺序循环加载列表广告，直至有广告加载成功为止
 *
 * @see AdProvider
 */
class SingleAdView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : AdBaseViewGroup(context, attrs, defStyleAttr) {

    /**
     * Set by showAds or bindProvider to the provider chosen for the current ad, and cleared by
     * onLoadEmpty; adProvider, adType and the screen enter and exit hooks read it.
     */
    var currentProvider: AdProvider? = null
        private set
    var stable: Boolean = false // 为 true 时复用当前的广告提供者

    /**
     * Cleared in onPause and set again in onResume; the countdown does not advance while it is
     * false.
     */
    private var activityOnScreen: Boolean = true
    /**
     * Index into the group's orderList of the entry being tried; showAds resets it to 0 and the
     * click listener reads it to route clicks.
     */
    private var adIndex = 0
    /**
     * Both values count ticks of the one-second countdown loop.
     */
    private var elapsedTime: Int = 0 //已历经时间
    private var duration: Int = 0 //倒计时总时间

    /**
     * Bound to the main looper so countdown ticks run on the UI thread; startCountDown and
     * onDestroy remove all of its pending ticks.
     */
    private val mHandler: Handler by lazy(mode = LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    /**  广告加载成功 */
    var success: (() -> Unit)? = null

    /** 用户点击不喜欢按钮 */
    var dislike: (() -> Unit)? = null

    private val providers: MutableList<AdProvider> = mutableListOf()

    /** 添加一个广告提供者，根据是否匹配适配由该广告提供者处理展示。 */
    fun addProvider(provider: AdProvider) {
        // Duplicates are ignored, so each provider gets lifecycle callbacks once; the order of
        // adding decides priority, because every lookup takes the first match.
        if (!providers.contains(provider)) {
            providers.add(provider)
        }
    }

    /**
     * Auto refresh is turned off and the default load strategy is set at construction.
     */
    init {
        setupClickListener()
        this.setAutoRefresh(false)
        this.setLoadStrategy(LoadStrategy.LoadStrategies.DEFAULT)
    }

    fun removeProviders() {
        providers.clear()
    }

    /** 开始倒计时 */
    fun startCountDown(time: Int, end: () -> Unit) {
        // Cancels any countdown already running, so a second call restarts from zero instead of
        // running two loops.
        mHandler.removeCallbacksAndMessages(null)
        elapsedTime = 0 //已历经时间
        duration = time//倒计时总时间
        runAfterDelay(end)
    }

    private fun runAfterDelay(end: () -> Unit) {
        // Checked before scheduling, so a time of 0 or less calls end at once. Example: with time
        // 3 and the view hidden for 2 ticks, end runs after about 5 seconds.
        if (elapsedTime >= duration) {
            end()
        } else {
            // Each tick schedules the next, so the loop keeps posting every second even while
            // paused; it stops only at the duration or when the handler is cleared.
            mHandler.postDelayed({
                val isVisible = AdUtils.isViewVisible(this@SingleAdView)
                if (isVisible && activityOnScreen) {
                    elapsedTime++
                }
                runAfterDelay(end)
            }, 1000)
        }
    }

    override fun onPause() {
        super.onPause()
        activityOnScreen = false
        providers.forEach { provider ->
            provider.onPause()
        }
    }

    override fun onScreenEnter() {
        super.onScreenEnter()
        currentProvider?.onScreen()
    }

    override fun onAdsLoaded(ad: List<AdData2>) {
        setupClickListener()
        // The flag and the click listener are set before the base class handles the new list.
        isLoadingAll = true
        super.onAdsLoaded(ad)
    }

    override fun onScreenExit() {
        super.onScreenExit()
        currentProvider?.offScreen()
    }

    override fun onResume() {
        super.onResume()
        // Resume forces the view visible, even if a close or dislike hid it.
        visibility = View.VISIBLE
        activityOnScreen = true
        providers.forEach { provider ->
            provider.onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        providers.forEach { provider ->
            provider.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        providers.forEach { provider ->
            provider.onStop()
        }
    }

    override var ids: Array<String>
        get() = super.ids
        set(value) {
            // Compares array contents, not references. Equal ids show the current ads again
            // through showAds instead of reloading through the base setter.
            if (!Arrays.equals(super.ids, value)) {
                //在广告id不同的情况下，加载新广告
                super.ids = value
            } else {
                //广告id没有变化，重新展示广告
                showAds()
            }
        }

    override fun onLoadReady() {
        showAds()
    }

    /**
     * With no ads, old children and the chosen provider are dropped, and the slot collapses to
     * GONE.
     */
    override fun onLoadEmpty() {
        super.onLoadEmpty()
        removeAllViews()
        currentProvider = null
        if (this.visibility == View.VISIBLE) {
            this.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener and pending countdown ticks are cleared before the providers are destroyed,
        // so no countdown end runs after destroy.
        this.stateListener = null
        mHandler.removeCallbacksAndMessages(null)
        providers.forEach { provider ->
            provider.onDestroy()
        }
    }

    /**
     * The button sits at the top end with 5 dp margins; tapping it calls dislike and hides the
     * whole view.
     */
    private fun addCloseView() {
        //自绘关闭按钮
        val closeView = AdCloseView(context)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.rightMargin = DensityUtils.dp(5.0F)
        lp.topMargin = DensityUtils.dp(5.0F)
        lp.gravity = Gravity.END
        closeView.layoutParams = lp
        closeView.setResultClose {
            dislike?.invoke()
            visibility = View.GONE
        }
        addView(closeView)
    }

    override fun onAdDataChanged(adData: List<AdData2>) {
        showAds()
    }

    private fun showAds() {
        // Reset so that a group's ordered entries are always tried from the first one.
        adIndex = 0
        // Only the first ad of the loaded list is shown.
        if (ads.isEmpty()) return

        val data = ads[0]
        // A group with a non-empty orderList is reported and passed to showOrderedAds, returning
        // before the single-ad path below.
        if (data is AdGroupData) {
            val orderListData = data.orderList
            if (orderListData != null && orderListData.isNotEmpty()) {
                AdReporter.report(
                        AdSdk.AdConfig.instance().channelId,
                        "ads_sdk_event",
                        "SDK广告请求_" + data.id
                )
                data.orderList?.let { showOrderedAds(it) }

                return
            }
        }
        // Ads whose viewType is current_default_view are not reported as SDK requests.
        if (data is CLAdData) {
            if (data.viewType != "current_default_view") {
                AdReporter.report(
                        AdSdk.AdConfig.instance().channelId,
                        "ads_sdk_event",
                        "SDK广告请求_" + data.id
                )
            }
        }

        var view: View? = null
        // Outside stable mode, a provider is looked up on every call. A ViewAdProvider gets a
        // detached view that is added only on success. Other providers have their layout inflated
        // straight into this view after the old children are removed. A layoutId of 0 skips both
        // inflation and setupView.
        if (!stable) {
            currentProvider = providers.firstOrNull { provider ->
                provider.isHandleByMe(data)
            }?.apply {
                if (this.layoutId != 0) {
                    if (this is ViewAdProvider) {
                        view = LayoutInflater.from(context).inflate(this.layoutId, null)
                        view?.let { setupView(this@SingleAdView, it, data) }
                    } else {
                        removeAllViews()
                        LayoutInflater.from(context).inflate(this.layoutId, this@SingleAdView, true)
                        this.setupView(this@SingleAdView, data)
                    }
                }
            }
        } else {
            // In stable mode a provider is chosen once and later calls reuse it; a view-based
            // provider gets a fresh detached view to show on success.
            if (currentProvider == null) {
                currentProvider = providers.firstOrNull { provider ->
                    provider.isHandleByMe(data)
                }?.apply {
                    if (this.layoutId != 0) {
                        if (this is ViewAdProvider) {
                            view = LayoutInflater.from(context).inflate(this.layoutId, null)
                            view?.let { setupView(this@SingleAdView, it, data) }
                        } else {
                            removeAllViews()
                            LayoutInflater.from(context).inflate(this.layoutId, this@SingleAdView, true)
                            this.setupView(this@SingleAdView, data)
                        }
                    }
                }
            } else {
                // When reusing a provider, a non-view provider, or a ViewAdProvider with layoutId
                // 0, gets setupView with the data only, without inflating or clearing children.
                currentProvider!!.apply {
                    if (this is ViewAdProvider && this.layoutId != 0) {
                        view = LayoutInflater.from(context).inflate(this.layoutId, null)
                        view?.let { setupView(this@SingleAdView, it, data) }
                    } else {
                        this.setupView(this@SingleAdView, data)
                    }
                }
            }
        }

        // Success handling checks currentAd from the base class rather than data, and applies only
        // when it is a CLAdData.
        val adData = currentAd
        if (adData is CLAdData) {
            // For current_default_view, the ad binds itself to this view and is reported as shown
            // at once, without waiting for a provider.
            if (adData.viewType == "current_default_view") {
                success?.invoke()
                setupDislike()
                currentAd?.bindView(this)
                (stateListener as? SimpleAdStateListener)?.reset()
                stateListener?.onShown(data)
            } else {
                // Otherwise children are swapped for the inflated view only when the provider
                // reports success, so the old content stays until then.
                currentProvider?.setSuccess {
                    removeAllViews()
                    view?.apply {
                        addView(this)
                    }
                    success?.invoke()
                    setupDislike()
                }
            }
        }

        // The view becomes visible at once, whether or not the provider has succeeded yet.
        if (this.visibility == View.GONE) {
            this.visibility = View.VISIBLE
        }
    }


    /**
     * With no matching provider, fail runs right away. A matched provider that is not a
     * ViewAdProvider returns without calling fail, which ends the ordered chain.
     */
    private fun bindProvider(ad: AdData2, fail: (() -> Unit)?) {
        currentProvider = providers.firstOrNull { provider ->
            provider.isHandleByMe(ad)
        }
        if (currentProvider == null) {
            fail?.invoke()
            return
        }
        currentProvider?.apply {
            if (this !is ViewAdProvider) return

            var view: View? = null
            // Callbacks are set before setupView, so a result reported from within setupView
            // already reaches them.
            this.setFail(fail)
            this.setSuccess {
                removeAllViews()
                view?.apply {
                    addView(this)
                }
                success?.invoke()
                setupDislike()
                if (this@SingleAdView.visibility == View.GONE) {
                    this@SingleAdView.visibility = View.VISIBLE
                }
            }
            if (this.layoutId != 0) {
                val inflated = LayoutInflater.from(context).inflate(this.layoutId, null)
                view = inflated
                this.setupView(this@SingleAdView, inflated, ad)
            }
        }
    }

    private fun showOrderedAds(orderListData: List<AdData2>) {
        // The last entry gets a null fail callback, so the chain ends there. With three entries,
        // failures at 0 and 1 move adIndex to 2, and a failure there shows nothing further.
        if (adIndex > orderListData.size - 1) return
        if (adIndex == orderListData.size - 1) {
            bindProvider(orderListData[adIndex], null)
        } else {
            bindProvider(orderListData[adIndex]) {
                adIndex++
                showOrderedAds(orderListData)
            }
        }
    }

    /**
     * Both getters return -1 when no provider is chosen.
     */
    val adProvider: Int get() = currentProvider?.currentProvider ?: -1

    val adType: Int get() = currentProvider?.adType ?: -1

    val hasProvider: Boolean get() = providers.isNotEmpty()

    private fun setupClickListener() {
        setOnClickListener {
            // currentAd is read at click time, so a click goes to whatever ad is current; with no
            // current ad, nothing happens.
            currentAd?.apply {
                if (this is AdGroupData) {
                    // A group click is handled and tracked by the ordered entry currently shown.
                    this.orderList?.get(adIndex)?.handleClick(this@SingleAdView)
                    this.orderList?.get(adIndex)?.trackClick(this@SingleAdView)
                    this.orderList?.get(adIndex)?.let { stateListener?.onAdClicked(it) }
                } else {
                    this.handleClick(this@SingleAdView)
                    this.trackClick(this@SingleAdView)
                    stateListener?.onAdClicked(this)
                }
            }
        }
    }

    fun setupDislike() {
        // Providers reporting 1 or 5 get the provider's own dislike callback; every other value,
        // including -1 when no provider is chosen, gets the self-drawn close button.
        if (adProvider == 1 || adProvider == 5) {
            currentProvider?.setDislike { position, value ->
                dislike?.invoke()
                visibility = View.GONE
            }
        } else {
            addCloseView()
        }
    }
}
