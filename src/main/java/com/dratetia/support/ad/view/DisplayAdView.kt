/*
 * Keeps a list of ads on screen only while the list is non-empty and the lifecycle binder is
 * active, and hides the view otherwise. Construction reads a scale, clamped to the range 0 to 1,
 * and a forceShow flag from XML attributes. On resume, entries of type Ad are dropped when the
 * config's hide provider returns true, unless forceShow is set. The view then resets if nothing is
 * left, or calls updateAdView if the list shrank. Subclasses fill adList and draw it, and loading
 * is blocked at this level.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import com.dratetia.support.ad.AdSdk
import com.dratetia.support.ad.R
import com.dratetia.support.ad.data.AdData2
import com.dratetia.support.ad.data.AdType
import com.dratetia.support.ad.lifecycle.AdLifecycleListener

abstract class DisplayAdView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : AdViewContainer(context, attrs, defStyleAttr), AdLifecycleListener {

    protected var adList: MutableList<AdData2> = ArrayList()

    var forceShow = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.DisplayAdView).let {
            val scale = it.getFloat(R.styleable.DisplayAdView_scale, 0f)
            // Out-of-range values are clamped: 1.5 becomes 1 and -0.2 becomes 0.
            this.scale = if (scale < 0f) 0f else if (scale > 1) 1f else scale
            forceShow = it.getBoolean(R.styleable.DisplayAdView_forceShow, false)
            it.recycle()
        }
    }

    override fun refreshVisibility() {
        // Visibility only switches between GONE and VISIBLE, so a view set to INVISIBLE elsewhere
        // is left as it is.
        if (adList.isNotEmpty() && lifecycleBinder.isActive()) {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
            }
        } else {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
    }

    // Final, so no display subclass can load ads itself.
    final override fun loadAds() {
        throw UnsupportedOperationException("Only AdLoaderViewContainer can load ads")
    }

    override fun reset() {
        onPause2()
        adList.clear()
        visibility = View.GONE
    }

    protected abstract fun updateAdView()

    override fun onPause2() {
    }

    /**
     * 如果返回true，说明过滤后无广告可展示
     */
    protected fun filterAds(): Boolean {
        // Removes matching entries in place through the iterator, so adList shrinks directly; an
        // empty list or forceShow skips filtering entirely.
        if (adList.isNotEmpty() && !forceShow && AdSdk.AdConfig.instance().hideAdProvider().invoke()) {
            val iterator = adList.listIterator()
            while (iterator.hasNext()) {
                val it = iterator.next()
                if (it.type == AdType.Ad.name) {
                    iterator.remove()
                }
            }
        }
        return adList.isEmpty()
    }

    override fun onResume() {
        super.onResume()
        // The size is captured before filtering so a shrink can be detected: for example, 3 ads
        // with 1 removed gives 2, which differs from 3 and triggers a redraw.
        val size = adList.size
        if (filterAds()) {
            reset()
        } else {
            if (size != adList.size) {
                updateAdView()
            }
        }
    }

}
