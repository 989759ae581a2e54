/*
 * Shows ads as an auto-advancing banner pager that moves one page every scrollInterval
 * milliseconds, but only while the view is on screen and its lifecycle is at least STARTED. A
 * touch down stops the scrolling and records when; touch up or cancel resumes it with the rest of
 * the interval. Each page selection pauses the counter for all ads, then reports exposure and
 * starts counting for the newly shown ad. New ad data goes to the adapter, and the view stays GONE
 * until some ads arrive.
 */
package com.dratetia.support.ad.view

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dratetia.support.ad.R
import com.dratetia.support.ad.adapter.GDTBannerViewPagerAdapter
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.utils.TimeCounter
import com.viewpagerindicator.InfiniteIconPageIndicator

class AdGDTBannerView : AdBaseViewGroup {

    companion object {
        private const val SCROLL_INTERVAL = 5123L
    }

    var scrollInterval = SCROLL_INTERVAL
    private lateinit var viewPager: AdBannerViewPager
    private lateinit var pageIndicator: InfiniteIconPageIndicator
    /**
     * The setter rebinds the pager, so it relies on viewPager, which is only assigned in the
     * constructor.
     */
    var adapter = GDTBannerViewPagerAdapter(context as Activity, this, 0)
        set(value) {
            field = value
            viewPager.adapter = adapter
        }

    private var scrollStartTime: Long = 0
    private var scrollStopTime: Long = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AdBannerView)
        // The attribute is read as an Int and widened; without it the companion default applies.
        scrollInterval = ta.getInteger(R.styleable.AdBannerView_scrollInterval, SCROLL_INTERVAL.toInt()).toLong()
        ta.recycle()
        LayoutInflater.from(context).inflate(R.layout.clad_ad_banner_view, this)
        viewPager = findViewById(R.id.ad_marquee_viewpager)
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 4
        viewPager.setViewPagerScrollSpeed(800)
        pageIndicator = findViewById(R.id.ad_marquee_indicator)
        pageIndicator.setViewPager(viewPager)

        viewPager.setTouchListener(object : AdBannerViewPager.TouchListener {
            override fun onDownEvent() {
                stopScroll()
            }

            override fun onCancelEvent() {
                if (adapter.count > 1) {
                    // Resume with the rest of the interval, waiting at least one second
                    val passedTime = scrollStopTime - scrollStartTime
                    // With an interval of 5123, 4500 ms already passed gives 4500 ≥ 4123, so the
                    // delay is 1000; 2000 ms passed gives 3123.
                    val delay: Long = if (passedTime >= scrollInterval - 1000) {
                        1000
                    } else {
                        scrollInterval - passedTime
                    }
                    startScroll(delay)
                }
            }

            override fun onUpEvent() {
                onCancelEvent()
            }
        })

        viewPager.addOnPageChangeListener(pageChangeListener)

        // Stays hidden until notifyAdDataChange receives a non-empty list.
        visibility = GONE
    }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            scrollStartTime = System.currentTimeMillis()
            // Counting is paused for every ad first, so it restarts only for the selected ad, and
            // only when the view is on screen and visible.
            counter.pauseAll()
            if (onScreenDetector.isOnScreen && this@AdGDTBannerView.visibility == View.VISIBLE) {
                val data = adapter.getItem(position)
                data.onExposure(this@AdGDTBannerView)
                counter.start(data.id)
            }
        }
    }

    override fun notifyAdDataChange() {
        adapter.onAdDataLoaded(ads)
        if (ads.isNotEmpty()) {
            visibility = View.VISIBLE
        }
    }

    override fun notifyAdDataUpdate(adData: List<AdData>) {
        adapter.onAdDataUpdated(adData)
    }

    override fun startAd() {
        // Hides the view when the adapter is empty and shows it otherwise.
        when (adapter.count) {
            0 -> {
                if (visibility == View.VISIBLE) {
                    visibility = View.GONE
                }
            }

            else -> {
                if (visibility == View.GONE) {
                    visibility = View.VISIBLE
                }
            }
        }

        // Reports exposure for the ad already shown, since no page change fires when ads restart.
        if (onScreenDetector.isOnScreen && lifecycleBinder.isAtLeast(Lifecycle.State.STARTED)) {
            currentAd?.let {
                it.onExposure(this)
                counter.start(it.id)
            }
        }

        // startScroll checks visibility and lifecycle again, so calling it here is harmless when
        // the view is off screen.
        startScroll(scrollInterval)
    }

    override fun stopAd() {
        super.stopAd()
        stopScroll()
    }

    override fun getCurrentAd(): AdData? {
        return adapter.getItem(viewPager.currentItem)
    }

    /**
     * Reposts itself while more than one ad exists, hides the view when none are left, and stops
     * quietly with exactly one.
     */
    private val scrollTask = object : Runnable {
        override fun run() {
            showNext()
            if (adapter.count > 1) {
                this@AdGDTBannerView.postDelayed(this, scrollInterval)
            } else if (adapter.count == 0) {
                visibility = View.GONE
            }
        }
    }

    private fun startScroll(start: Long) {
        if (onScreenDetector.isOnScreen && lifecycleBinder.isAtLeast(Lifecycle.State.STARTED)) {
            if (adapter.count > 1) {
                viewPager.setCanScroll(true)
                // Removing first stops repeated starts from queueing several tasks that would
                // advance pages faster.
                removeCallbacks(scrollTask)
                postDelayed(scrollTask, start)
            } else {
                viewPager.setCanScroll(false)
            }
        }
    }

    private fun showNext() {
        if (adapter.count > 1) {
            // Always moves forward by one page with animation.
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        }
    }

    private fun stopScroll() {
        removeCallbacks(scrollTask)
        // onCancelEvent compares this against scrollStartTime to work out how much of the interval
        // remains.
        scrollStopTime = System.currentTimeMillis()
    }
}
