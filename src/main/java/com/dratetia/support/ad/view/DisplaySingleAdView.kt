/*
 * Shows the first ad in adList through one of its registered providers. Setting ad replaces the
 * list with that single ad and calls updateAdView. That method picks the first provider that
 * accepts the ad and inflates its layout only when the provider changes. It then binds the ad via
 * setupView and refreshes visibility, or resets the view when no provider matches. Clicks report,
 * handle and notify the listener, and screen enter and exit events are forwarded to the current
 * provider.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import com.dratetia.support.ad.data.AdData2
import com.dratetia.support.ad.view.provider.AdProvider

class DisplaySingleAdView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : DisplayAdView(context, attrs, defStyleAttr) {

    // Order matters, because updateAdView uses the first provider that accepts the ad; addProvider
    // skips duplicates.
    private val providers = mutableListOf<AdProvider>()
    // The provider whose layout is currently inflated; it is null after reset, so the next update
    // inflates again.
    private var currentProvider: AdProvider? = null

    val hasProvider: Boolean
        get() = providers.isNotEmpty()

    override fun getCurrentAd(): AdData2? {
        return ad
    }

    init {
        setOnClickListener {
            getCurrentAd()?.run {
                reportClick(this@DisplaySingleAdView)
                handleClick(this@DisplaySingleAdView)
                stateListener?.onAdClicked(this)
            }
        }
    }

    override fun refreshVisibility() {
        super.refreshVisibility()
        // Exposure is rechecked after every visibility refresh, with this view as the argument.
        getCurrentAd()?.checkExposure(this)
    }

    override fun reset() {
        super.reset()
        currentProvider = null
        removeAllViews()
    }

    override fun onScreenEnter() {
        super.onScreenEnter()
        currentProvider?.onScreen()
    }

    override fun onScreenExit() {
        super.onScreenExit()
        currentProvider?.offScreen()
    }

    override fun updateAdView() {
        getCurrentAd()?.run {
            providers.find { it.isHandleByMe(this) }?.also {
                // The same provider reuses the layout already inflated and only rebinds the data.
                if (currentProvider != it) {
                    removeAllViews()
                    LayoutInflater.from(context).inflate(it.layoutId, this@DisplaySingleAdView)
                    currentProvider = it
                }
                it.setupView(this@DisplaySingleAdView, this)
                refreshVisibility()
            } ?: reset()
        }
    }

    fun addProvider(provider: AdProvider) {
        if (!providers.contains(provider)) {
            providers.add(provider)
        }
    }

    fun clearProviders() {
        providers.clear()
    }

    fun removeProvider(provider: AdProvider) {
        providers.remove(provider)
    }

    var ad: AdData2?
        get() = if (adList.isNotEmpty()) adList[0] else null
        set(value) {
            // Null is ignored, so assigning null does not clear the ad; reset does that.
            if (value != null) {
                adList.clear()
                adList.add(value)
                updateAdView()
            }
        }
}
