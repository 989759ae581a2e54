/*
 * Extends the AppBarLayout behavior so a fling started in a scrolling child does not fight the app
 * bar. The app bar's own fling lives in private HeaderBehavior fields, which stopFling reaches by
 * reflection and cancels on each touch down and each new nested scroll. Nested pre-scrolls of
 * non-touch type mark a fling. When the RecyclerView's fling hits an end, it is stopped and the
 * bar is collapsed or expanded. onInterceptTouchEvent snapshots isFlinging into wasFlinging, and
 * while that snapshot is true, nested scroll callbacks are not passed to the base behavior.
 * onStopNestedScroll clears both flags.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class RecyclerViewFlingBehavior extends AppBarLayout.Behavior {
    /**
     * Same value as the non-touch nested scroll type, meaning the scroll comes from a fling; it is
     * also reused as the flingDirection value for a downward-content fling (dy > 0).
     */
    private static final int TYPE_NON_TOUCH = 1;
    /**
     * 1 when the last non-touch pre-scroll had dy > 0, -1 otherwise, 0 after a touch stops the
     * fling.
     */
    private int flingDirection = 0;
    private boolean wasFlinging;
    private boolean isFlinging;
    private int lastDy = 0;

    public RecyclerViewFlingBehavior() {
    }

    public RecyclerViewFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Taken before any handling, so the nested scroll callbacks of this touch sequence see
        // whether a fling was running when it began.
        wasFlinging = isFlinging;

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopFling(child);

            // Only a dy > 0 fling touched inside the bar stops child lists here;
            // -getTopAndBottomOffset() is how far the bar is collapsed, e.g. 120 of a 300 px range
            // satisfies 300 >= 120.
            if (isFlinging && flingDirection == TYPE_NON_TOUCH &&
                    parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY()) &&
                    child.getTotalScrollRange() >= -getTopAndBottomOffset()) {
                stopRecyclerViews(parent);

                flingDirection = 0;
                isFlinging = false;
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }


    /**
     * If either field name is absent, the exception is printed and nothing is stopped, so the
     * bar's fling simply continues.
     */
    private void stopFling(AppBarLayout child) {
        try {
            // The fling state lives in private fields of HeaderBehavior, so it is reached by reflection
            Class<?> headerBehaviorType = findHeaderBehaviorClass(getClass());
            Field flingRunnableField = headerBehaviorType.getDeclaredField("flingRunnable");
            Field scrollerField = headerBehaviorType.getDeclaredField("scroller");
            flingRunnableField.setAccessible(true);
            scrollerField.setAccessible(true);

            Runnable flingRunnable = (Runnable) flingRunnableField.get(this);
            OverScroller overScroller = (OverScroller) scrollerField.get(this);

            // The runnable is removed from the bar's message queue and the field nulled, so
            // HeaderBehavior treats the fling as ended.
            if (flingRunnable != null) {
                child.removeCallbacks(flingRunnable);
                flingRunnableField.set(this, null);
            }

            if (overScroller != null && !overScroller.isFinished()) {
                overScroller.abortAnimation();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks up the superclass chain by class name until HeaderBehavior is found.
     */
    private Class<?> findHeaderBehaviorClass(Class<?> sourceClass) {
        Class<?> superclass = sourceClass.getSuperclass();
        if (superclass.getName().equals("com.google.android.material.appbar.HeaderBehavior")) {
            return superclass;
        }
        return findHeaderBehaviorClass(superclass);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes,
                                       int type) {
        // Cancels the bar's own fling so it does not keep moving the bar against the newly
        // starting scroll.
        stopFling(child);
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
                nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        lastDy = dy;

        if (type == TYPE_NON_TOUCH) {
            // Flinging is active
            isFlinging = true;
            if (dy > 0) {
                flingDirection = TYPE_NON_TOUCH;
            } else {
                flingDirection = -1;
            }

            stopRecyclerFling(target, child, dy);
        }

        // While a fling was running at the last touch, the base behavior is skipped, so the bar
        // does not move and consumed stays untouched.
        if (!wasFlinging) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        if (!wasFlinging) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                   View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        lastDy = 0;
        isFlinging = false;
        wasFlinging = false;
    }

    /**
     * Only a settling RecyclerView is stopped. For positive dy, this happens when the list cannot
     * scroll further down and the offset check holds, and the bar is collapsed. For negative dy, it
     * happens when the offset is 0, and the bar is expanded.
     */
    private void stopRecyclerFling(View target, AppBarLayout child, int dy) {
        if (target instanceof RecyclerView && dy > 0) {
            RecyclerView recyclerView = (RecyclerView) target;

            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                // With a 300 px range and offset -300, 300 <= 300 holds, so the bar is fully
                // collapsed and the list is at its bottom.
                if (!recyclerView.canScrollVertically(1) && child.getTotalScrollRange() <= -getTopAndBottomOffset()) {
                    //We reach the bottom and the user tries to scroll more, so we stop recyclerView's scrolling
                    recyclerView.stopScroll();
                    child.setExpanded(false);
                }
            }
        }


        //手指滑动的同时，recyclerView也在滑动，触点到达顶部，唤醒Toolbar
        if (target instanceof RecyclerView && dy < 0) {
            RecyclerView recyclerView = (RecyclerView) target;

            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                if (getTopAndBottomOffset() == 0) {
                    //recyclerView滑动的同时，手指已经到达顶部，唤醒Toolbar
                    recyclerView.stopScroll();
                    child.setExpanded(true);
                }
            }
        }
    }

    /**
     * Stops scrolling of all RecyclerViews inside the given group, skipping AppBarLayout.
     *
     * @param parent
     */
    private void stopRecyclerViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            //Skip AppBarLayout
            if (child instanceof AppBarLayout) {
                continue;
            }

            // A RecyclerView is stopped but not descended into, so lists nested inside another
            // RecyclerView are not reached.
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).stopScroll();
            } else if (child instanceof ViewGroup) {
                stopRecyclerViews((ViewGroup) child);
            }
        }
    }
}
