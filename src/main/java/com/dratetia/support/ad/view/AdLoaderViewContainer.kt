/*
 * Provides a view container that requests ads through AdLoadManager's dispatcher, passing itself
 * as both owner and listener, and holds loaded AdData and a countdown helper for subclasses. On
 * destroy it stops the countdown and unregisters from the dispatcher.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.load.AdLoadManager
import com.dratetia.support.ad.load.AdLoader
import com.dratetia.support.ad.load.LoadStrategy
import com.dratetia.support.ad.utils.AdCounterHelper
import kotlin.LazyThreadSafetyMode

abstract class AdLoaderViewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : AdViewContainer(context, attrs, defStyleAttr), AdLoader {

    var loadStrategy: LoadStrategy = LoadStrategy.LoadStrategies.DEFAULT

    var forceShow = false

    abstract var ids: Array<String>

    protected val ads: MutableList<AdData> = ArrayList()

    /**
     * Built on first access without locking, so it should be used from one thread; its finish
     * callback goes to onCountDownFinished.
     */
    protected val counter by lazy(LazyThreadSafetyMode.NONE) {
        AdCounterHelper(::onCountDownFinished)
    }

    override fun loadAds() {
        AdLoadManager.AdLoadDispatcher.load(
            ids,
            loadStrategy,
            updateCache = false,
            forceShow = forceShow,
            owner = this,
            listener = this
        )
    }

    protected abstract fun onCountDownFinished(id: String)

    /**
     * 拉取新ID的广告
     * @param ids 广告ID
     */
    fun loadIds(ids: Array<String>) {
        // The given ids are passed straight through and not stored in ids, so a later loadAds
        // still requests the old ones.
        AdLoadManager.AdLoadDispatcher.load(
            ids,
            loadStrategy,
            updateCache = false,
            forceShow = forceShow,
            owner = this,
            listener = this
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Touching counter here creates it if it was never used.
        counter.cancel()
        AdLoadManager.AdLoadDispatcher.unregister(this)
    }

}
