/*
 * A ViewPager that advances one page on a timer and whose page-change animation duration can be
 * scaled. On construction it puts a DurationScroller in place of ViewPager's own scroller through
 * reflection. Auto-advance runs on a Handler that posts advancePage after duration milliseconds,
 * and advancePage schedules itself again. A touch down pauses the timer and an up or cancel
 * restarts it, attaching to a window starts it and detaching stops it, and PagerTouchListener is
 * told about the same down and up points.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.annotation.RestrictTo;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clcommunity.widget.scroller.DurationScroller;

import java.lang.reflect.Field;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MyViewPager extends ViewPager {

    private DurationScroller scroller = null;
    /**
     * Delay between automatic page changes, in milliseconds. setDuration only affects posts made
     * after the change.
     */
    private int duration = 6000;
    /**
     * The no-argument Handler uses the Looper of the thread that creates the view, so advancePage
     * runs on that thread.
     */
    private Handler handler = new Handler();
    private PagerTouchListener downUpListener;

    public MyViewPager(Context context) {
        super(context);
        init(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        replaceScroller();
    }

    // Swaps ViewPager's private scroller for one whose duration can be scaled
    private void replaceScroller() {
        // sInterpolator is static, hence get(null). Any exception is swallowed, which leaves
        // scroller null and ViewPager's own scroller in place.
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            this.scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, this.scroller);
            scroller.setAccessible(false);
            interpolator.setAccessible(false);
        } catch (Exception e) {
        }
    }

    /**
     * 调节滚动持续时间
     */
    public void setScrollDurationFactor(double factor) {
        // Does nothing if the scroller swap failed.
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The mask removes the pointer-index bits. Secondary-pointer down and up actions keep
        // their own codes and are ignored here.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // Stopping on down keeps the page from changing while a finger is on it.
            case MotionEvent.ACTION_DOWN:
                if (downUpListener != null) {
                    downUpListener.onDown();
                }
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downUpListener != null) {
                    downUpListener.onUp();
                }
                startAutoScroll();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // Up is handled here as well because, once the pager intercepts a gesture, its later
            // events arrive in onTouchEvent. onUp can therefore run twice for one gesture, but
            // rescheduling leaves only one pending post.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downUpListener != null) {
                    downUpListener.onUp();
                }
                startAutoScroll();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void stopAutoScroll() {
        // Clears every pending post on this private handler, which only scheduleNextPage posts to.
        handler.removeCallbacksAndMessages(null);
    }

    public void startAutoScroll() {
        scheduleNextPage();
    }

    private void scheduleNextPage() {
        // Clearing first ensures at most one advance is ever pending, however often start is
        // called.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> MyViewPager.this.advancePage(), duration);
    }

    private void advancePage() {
        setCurrentItem(getCurrentItem() + 1, true);
        // Each advance schedules the next, so the pager keeps moving until stopAutoScroll clears
        // the handler.
        scheduleNextPage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    public PagerTouchListener getDownUpListener() {
        return downUpListener;
    }

    public void setDownUpListener(PagerTouchListener downUpListener) {
        this.downUpListener = downUpListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public interface PagerTouchListener {

        void onDown();

        void onUp();
    }
}
