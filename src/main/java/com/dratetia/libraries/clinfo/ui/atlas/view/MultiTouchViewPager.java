/*
 * ViewPager that tracks whether its scroll state is idle and copes with multi-pointer gestures. It
 * never intercepts events with more than one pointer, so they reach the page content. It also
 * turns IllegalArgumentException from the base touch handling into an unhandled result.
 * ImageAtlasView reads isIdle to decide when taps and vertical dismiss drags may act.
 */
package com.dratetia.libraries.clinfo.ui.atlas.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.viewpager.widget.ViewPager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MultiTouchViewPager extends ViewPager{

    /**
     * Holds the last argument given to requestDisallowInterceptTouchEvent, where true is a request
     * to block interception.
     */
    private boolean allowIntercept = false;

    private boolean idle = true;

    public MultiTouchViewPager(Context context) {
        super(context);
        addScrollListener();
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addScrollListener();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean allowIntercept) {
        this.allowIntercept = allowIntercept;
        super.requestDisallowInterceptTouchEvent(allowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Multi touch
        if(ev.getPointerCount() > 1 && allowIntercept) {
            // For a multi-pointer event while blocking is on, blocking is lifted for this one
            // dispatch and then restored, so the base dispatch runs with interception allowed.
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // for multi touch, we should use only the view's touch event
        if (ev.getPointerCount() > 1) return false;
        // An IllegalArgumentException from the base class is reported as not intercepted instead
        // of propagating.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public boolean isIdle() {
        return idle;
    }

    private void addScrollListener() {
        this.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // True only in SCROLL_STATE_IDLE; dragging or settling makes it false. It starts
                // true before any scroll happens.
                idle = state == SCROLL_STATE_IDLE;
            }
        });
    }
}
