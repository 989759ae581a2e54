/*
 * A RecyclerView that stops its parent from intercepting touches, except during a clearly vertical
 * drag, which it hands back to the parent.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NoHScrollRecyclerView extends RecyclerView {
    int lastX, lastY;
    /**
     * The system's minimum movement, in pixels, before a move counts as a drag.
     */
    private int touchSlop;

    public NoHScrollRecyclerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NoHScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                // Each gesture starts by blocking the parent, so the first moves reach this list.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the touch-down point, because lastX and lastY are
                // set only on down. With a slop of 8, a move 30 px down and 10 px sideways stays
                // under 16, so the parent may take over. At 20 px sideways this list keeps the
                // gesture.
                int currentY = (int) ev.getY();
                int currentX = (int) ev.getX();
                // 以竖直方向为主的滑动交给父控件处理
                if (Math.abs(currentY - lastY) > touchSlop && Math.abs(currentX - lastX) < touchSlop * 2) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Only the parent's intercepting is adjusted; this list's own handling is unchanged.
        return super.onInterceptTouchEvent(ev);
    }
}
