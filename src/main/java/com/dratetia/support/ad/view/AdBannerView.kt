/*
 * Shows the adapter's ads as an auto-scrolling pager with an indicator. Selecting a page stops the
 * counter. If the view is on screen and visible, it then attaches that page's ad, starts the
 * counter with the ad's duration and reports the ad as shown. scrollTask moves one page on every
 * 5123 ms while there are two or more ads. A touch pauses it, and on release it is rescheduled so
 * that a page still gets about 5123 ms in all.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.dratetia.support.ad.R
import com.dratetia.support.ad.adapter.AdAdapter
import com.dratetia.support.ad.adapter.AdAdapterObserver
import com.dratetia.support.ad.adapter.AdBannerViewPagerAdapter
import com.dratetia.support.ad.adapter.DefaultAdAdapter
import com.dratetia.support.ad.data.AdData2
import com.dratetia.support.ad.utils.AdDurationFormat
import com.dratetia.support.ad.utils.start
import com.viewpagerindicator.InfiniteIconPageIndicator

/**
 * 广告横幅
 * 父类使用AdBaseViewGroup
 */
@Suppress("MemberVisibilityCanBePrivate")
open class AdBannerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : AdBaseViewGroup(context, attrs, defStyleAttr) {

    /**
     * The initial adapter bypasses this setter, which is why the second init block adds the
     * observer itself. Later swaps move the observer to the new adapter and rebind the pager
     * adapter.
     */
    var adapter: AdAdapter = DefaultAdAdapter(this)
        set(value) {
            field.removeObserver(observer)
            field = value
            field.addObserver(observer)
            pagerAdapter.bindAdapter(field)
        }

    private var scrollStartTime: Long = 0
    private var scrollStopTime: Long = 0

    /**
     * ViewPager的滚动事件
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            // 无论是自动还是手动切换，都先记录切换时间并停止计时器
            scrollStartTime = System.currentTimeMillis()
            counter.stop()
            if (onScreenDetector.isOnScreen && visibility == View.VISIBLE) {
                val ad = adapter.getAd(pagerAdapter.toRealPosition(position))
                ad?.let {
                    it.attachTo(this@AdBannerView)
                    start(counter, AdDurationFormat.format(it.duration))
                    stateListener?.onShown(it)
                }
            }

        }
    }

    private val scrollTask = object : Runnable {
        override fun run() {
            scrollToNextPage()
            // It re-posts only while there are two or more ads. With none, the banner is hidden,
            // and with exactly one, it stops without posting again.
            if (adapter.count > 1) {
                postDelayed(this, 5123L)
            } else if (adapter.count == 0) {
                visibility = View.GONE
            }
        }
    }

    private val pagerAdapter = AdBannerViewPagerAdapter(adapter)

    init {
        // Inflation must come before the findViewById initializers below, because initializers and
        // init blocks run in declaration order.
        LayoutInflater.from(context).inflate(R.layout.clad_ad_banner_view, this)
    }

    private val viewPager: AdBannerViewPager = findViewById(R.id.ad_marquee_viewpager)
    private val pageIndicator: InfiniteIconPageIndicator = findViewById(R.id.ad_marquee_indicator)

    private val observer = object : AdAdapterObserver {
        override fun onAdsChanged(changed: Boolean) {
            if (changed) {
                adapter.restorePosition(pagerAdapter.getCurrentPosition())
                if (onScreenDetector.isOnScreen) {
                    // 重新开始第一条广告的计时
                    val ad = adapter.getAd(0)
                    ad?.let {
                        it.attachTo(this@AdBannerView)
                        start(counter, AdDurationFormat.format(it.duration))
                    }
                }
            } else {
                // This clears the counter, the base state and the pending auto-scroll before the
                // pager is refreshed and updateBanner shows the current ad again.
                counter.reset()
                reset()
                pagerAdapter.notifyDataSetChanged()
                updateBanner()
            }
        }
    }

    init {
        viewPager.adapter = pagerAdapter
        viewPager.setViewPagerScrollSpeed(800)
        pageIndicator.setViewPager(viewPager)
        viewPager.setTouchListener(object : AdBannerViewPager.TouchListener() {
            override fun onScrollStopped() {
                if (adapter.count > 1) {
                    // scrollStopTime - scrollStartTime 是当前页从选中到被按下的时间,
                    // 已超过4123ms则1秒后直接滚动,否则等到满5123ms再滚动
                    if (scrollStopTime - scrollStartTime >= 4123L) {
                        scheduleAutoScroll(1000L)
                    } else {
                        // For example, if the page was pressed 3000 ms after it was selected, the
                        // scroll comes 2123 ms after release. The 4123 ms threshold keeps this
                        // delay above 1000 ms.
                        scheduleAutoScroll(5123L - (scrollStopTime - scrollStartTime))
                    }
                }
            }

            override fun onDownEvent() {
                pauseAutoScroll()
            }

            override fun onUpEvent() {
                // Release uses the same rescheduling, and scrollStopTime still holds the moment of
                // the press.
                onScrollStopped()
            }
        })
        viewPager.addOnPageChangeListener(pageChangeListener)
        adapter.addObserver(observer)
    }

    private fun scrollToNextPage() {
        if (adapter.count <= 1) return
        viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    private fun scheduleAutoScroll(delay: Long) {
        // If the view is off screen or below STARTED, nothing is posted and an earlier post is
        // left in place.
        if (!onScreenDetector.isOnScreen || !lifecycleBinder.isAtLeast(Lifecycle.State.STARTED)) return
        if (adapter.count > 1) {
            viewPager.setCanScroll(true)
            removeCallbacks(scrollTask)
            postDelayed(scrollTask, delay)
        } else {
            // With one ad or none, swiping is turned off and no scroll is posted.
            viewPager.setCanScroll(false)
        }
    }

    private fun pauseAutoScroll() {
        removeCallbacks(scrollTask)
        // The press time lets onScrollStopped measure how long the page was shown before it was
        // touched.
        scrollStopTime = System.currentTimeMillis()
    }

    override fun updateBanner() {
        if (adapter.count == 0) {
            // Only VISIBLE and GONE are switched, so an INVISIBLE banner is left as it is.
            if (visibility == View.VISIBLE) visibility = View.GONE
        } else {
            if (visibility == View.GONE) visibility = View.VISIBLE
        }
        if (onScreenDetector.isOnScreen && lifecycleBinder.isAtLeast(Lifecycle.State.STARTED)) {
            val ad = adapter.getAd(pagerAdapter.toRealPosition(viewPager.currentItem))
            ad?.let {
                it.attachTo(this)
                start(counter, AdDurationFormat.format(it.duration))
            }
        }
        scheduleAutoScroll(5123L)
    }

    override fun reset() {
        super.reset()
        pauseAutoScroll()
    }

    override fun getCurrentAd(): AdData2? {
        return adapter.getAd(pagerAdapter.toRealPosition(viewPager.currentItem))
    }

    override fun loadAds2() {
        // loadAds2 replaces the adapter's ads, whereas bindAds appends to them.
        adapter.replaceAds(ads)
    }

    override fun bindAds(adData: List<AdData2>) {
        adapter.appendAds(adData)
    }


}
