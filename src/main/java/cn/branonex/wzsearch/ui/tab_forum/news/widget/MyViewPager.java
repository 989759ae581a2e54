/*
 * A ViewPager that moves itself forward one page on a timer, with an adjustable slide speed. On
 * construction it swaps ViewPager's internal scroller for a ScrollerCustomDuration through
 * reflection. Auto-advance starts when the view is attached to a window and stops when it is
 * detached. A finger down pauses the timer and a release or cancel restarts it, and both are
 * reported to an optional OnDownUpListener. All timer work goes through one Handler, so start and
 * stop just clear its queue and post again.
 */
package cn.branonex.wzsearch.ui.tab_forum.news.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import cn.branonex.wzsearch.ui.tab_main.marquee.ScrollerCustomDuration;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {

    private ScrollerCustomDuration mScroller = null;
    /**
     * Delay between automatic advances, in milliseconds. It is read each time a step is posted.
     */
    private int duration = 6000;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();
    private OnDownUpListener downUpListener;

    public MyViewPager(Context context) {
        super(context);
        init(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        postInitViewPager();
    }

    /**
     * Override the Scroller instance with our own class
     */
    private void postInitViewPager() {
        try {
            // Depends on ViewPager's private field names. If either lookup fails, the exception is
            // swallowed, mScroller stays null and setScrollDurationFactor does nothing.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // Reuses ViewPager's own static interpolator, so only the duration differs from the
            // stock slide.
            mScroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);

            scroller.setAccessible(false);
            interpolator.setAccessible(false);
        } catch (Exception e) {
        }
    }

    /**
     * 无限滚动
     */
    private void runInfinitePage() {
        // Clearing first keeps at most one step pending, so repeated start calls (one after every
        // touch release) never stack timers.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // ViewPager clamps an index past the end to the last page. With 5 pages at item 4,
                // asking for 5 leaves the pager on 4 while the timer keeps running.
                setCurrentItem(getCurrentItem() + 1, true);
                // Reschedules itself. This loop ends only through stopAutoScroll, which detaching
                // also calls.
                runInfinitePage();
            }
        }, duration);
    }

    public OnDownUpListener getDownUpListener() {
        return downUpListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits, so multi-touch variants still match these cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (downUpListener != null) {
                    downUpListener.onDownEvent();
                }
                // Pausing here keeps the timer from turning the page while the user's finger is
                // down.
                stopAutoScroll();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (downUpListener != null) {
                    downUpListener.onUpEvent();
                }
                startAutoScroll();
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once the pager takes over a drag, later events arrive here instead of in
        // onInterceptTouchEvent, so the release has to be handled here as well.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (downUpListener != null) {
                    downUpListener.onUpEvent();
                }
                startAutoScroll();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setDownUpListener(OnDownUpListener downUpListener) {
        this.downUpListener = downUpListener;
    }

    /**
     * in milliseconds
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Has no effect when the reflective scroller swap failed and mScroller is null.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

    public void startAutoScroll() {
        runInfinitePage();
    }

    public void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnDownUpListener {
        void onDownEvent();
        void onUpEvent();
    }
}
