/*
 * A pull-to-refresh container that uses the progress header and lets horizontal swipes over
 * sideways-scrolling children pass through without starting a pull. On each move it compares the
 * horizontal and vertical distance since the previous event, kept in lastX and lastY. When the
 * motion is mostly horizontal and the point lies over a HorizontalScrollView, a ViewPager or a
 * horizontal LinearLayoutManager list at any depth, the event goes to the plain ViewGroup dispatch
 * instead of the pull handling.
 */
package com.dratetia.libraries.clcommunity.extra.ptr;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * ptr刷新控件
 *
 */
public class QuestionPtrRefresh extends PtrFrameLayout {
    private float lastY;
    private float lastX;

    public QuestionPtrRefresh(Context context) {
        super(context);
        init(context);
    }

    public QuestionPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuestionPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        PtrDefaultHeader header = new PtrDefaultHeader(context);
        header.hideArrow();
        setHeaderView(header);
        // A minimum loading time of zero lets a finished refresh close the header right away.
        setLoadingMinTime(0);
    }

    /**
     * 是用于判断左右滚动时候 不让上下滚动检测不拦截该事件
     *
     */
    private boolean isInIgnoredView(ViewGroup viewGroup, float x, float y) {
        int newx, newy;
        int childCount = viewGroup.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = viewGroup.getChildAt(i);
            Rect childRect = new Rect();
            // getGlobalVisibleRect fills only the visible part, so a clipped or scrolled-off area
            // of a child is not matched. The point is cut to whole pixels before the test.
            child.getGlobalVisibleRect(childRect);
            newx = (int) x;
            newy = (int) y;
            if (childRect.contains(newx, newy)) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof ViewPager) {
                    return true;
                } else if (child instanceof RecyclerView) {
                    RecyclerView rvChild = (RecyclerView) child;
                    if (rvChild.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) rvChild.getLayoutManager()).getOrientation() == OrientationHelper.HORIZONTAL) {
                        return true;
                    }
                }

                // Any containing group, a vertical list included, is searched further, so a
                // horizontal scroller nested inside it is still found. The first match ends the
                // search.
                if (child instanceof ViewGroup && isInIgnoredView((ViewGroup) child, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dealX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float diffY = Math.abs(ev.getY() - lastY);
                float diffX = Math.abs(ev.getX() - lastX);
                // Example: a move from (100, 200) to (130, 210) gives diffX 30 over diffY 10, so
                // the move counts as horizontal. Equal distances count as vertical.
                dealX = diffX > diffY;
                if (dealX) {
                    // The children's rects are in window coordinates, so the point is moved there too.
                    int[] location = new int[2];
                    getLocationInWindow(location);
                    if (isInIgnoredView(this, ev.getX() + location[0], ev.getY() + location[1])) {
                        // Returning here skips the update below, so the next move is still
                        // measured from the older point.
                        return dispatchTouchEventSupper(ev);
                    }
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
