package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/** The pager of a banner: reports presses to its touch listener, and can refuse swiping. */
class AdBannerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var touchListener: TouchListener? = null
    private var canScroll = true

    abstract class TouchListener {
        open fun onScrollStopped() {
        }

        open fun onDownEvent() {
        }

        open fun onUpEvent() {
        }
    }

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    /** Each page change scrolls for this many milliseconds. */
    fun setViewPagerScrollSpeed(duration: Int) {
        val field = ViewPager::class.java.getDeclaredField("mScroller")
        field.isAccessible = true
        field.set(this, object : Scroller(context, DecelerateInterpolator()) {
            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, d: Int) {
                super.startScroll(startX, startY, dx, dy, duration)
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchListener?.onDownEvent()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchListener?.onUpEvent()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onTouchEvent(ev)
}
