/*
 * Pull-to-refresh layout with a PtrDefaultHeader as its header. It gives the base class a single
 * dispatcher handler, and the overridden addPtrUIHandler collects handlers in a local list
 * instead. The dispatcher forwards each UI callback to every listed handler in the order added, so
 * the header, added first, is always called first. Touch dispatch tracks the last point; on a
 * mostly horizontal move over a horizontally scrolling child, it routes the event through
 * dispatchTouchEventSupper instead of the pull-to-refresh dispatch.
 */
package com.dratetia.libraries.clinfo.widget.ptr;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clcommunity.extra.ptr.PtrDefaultHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.List;

public class ClInfoPtrRefresh extends PtrFrameLayout {
    /**
     * Filled only by the overridden addPtrUIHandler; adding the same handler twice makes it run
     * twice per callback.
     */
    private final List<PtrUIHandler> handlers = new ArrayList<>();

    public ClInfoPtrRefresh(Context context) {
        super(context);
        initView(context);
    }

    public ClInfoPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClInfoPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        final PtrDefaultHeader header = new PtrDefaultHeader(context);
        setHeaderView(header);
        // Goes through the override into the local list, not straight to the base class.
        addPtrUIHandler(header);

        // super is used so this dispatcher is registered with the base class itself instead of
        // landing in its own list.
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
                if (!handlers.isEmpty()) {
                    for (PtrUIHandler handler : handlers) {
                        handler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        handlers.add(ptrUIHandler);
    }

    /**
     * Updated on down and on every move that is not diverted; a diverted move leaves them
     * unchanged, so the next move is compared with the older point.
     */
    private float lastX;//记录上次点击的X坐标
    private float lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                /**
                 * deltaX > deltaY : 水平滑动
                 * deltaX < deltaY : 竖直滑动
                 * deltaX = deltaY : 45°滑动
                 */
                float deltaX = Math.abs(event.getX() - lastX);
                // Example: moving from (100, 100) to (130, 110) gives deltaX 30 and deltaY 10, so
                // it counts as horizontal; equal deltas count as vertical.
                float deltaY = Math.abs(event.getY() - lastY);
                //只处理水平滑动冲突，竖直方向不解决
                if (deltaX > deltaY) {
                    // The children's rects are in window coordinates, so the point is moved there too.
                    int[] location = new int[2];
                    getLocationInWindow(location);
                    if (isPointInHorizontalScroll(this, event.getX() + location[0], event.getY() + location[1])) {
                        return dispatchTouchEventSupper(event);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Down events, vertical moves and moves outside horizontal scrollers all take the normal
        // pull-to-refresh path.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否在水平滚动的View范围内
     */
    private boolean isPointInHorizontalScroll(ViewGroup container, float x, float y) {
        // Children are checked in index order, and the first one whose visible rect holds the
        // point mostly decides the result. A HorizontalScrollView or ViewPager returns true. A
        // RecyclerView with a LinearLayoutManager (GridLayoutManager included) returns whether it
        // is horizontal, even when that is false. Any other RecyclerView falls through to later
        // children. Other ViewGroups are searched recursively, and a miss there moves on to the
        // next sibling.
        int childCount = container.getChildCount();
        View view;
        Rect rect;
        for (int i = 0; i < childCount; i++) {
            view = container.getChildAt(i);
            rect = new Rect();
            view.getGlobalVisibleRect(rect);
            if (rect.contains((int) x, (int) y)) {
                if (view instanceof HorizontalScrollView) {
                    return true;
                } else if (view instanceof ViewPager) {
                    return true;
                } else if (view instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) view;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        return linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL;
                    }
                } else if (view instanceof ViewGroup) {
                    if (isPointInHorizontalScroll((ViewGroup) view, x, y)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
