/*
 * A pull-to-refresh frame that installs a PtrDefaultHeader and keeps its own list of UI handlers.
 * The parent receives one forwarding handler that relays every UI callback to that list in the
 * order the handlers were added. setPtrHandler keeps a local copy of the refresh handler so touch
 * dispatch can ask it whether a pull may start. A move that is mostly horizontal, made over a
 * child that can scroll sideways, goes to dispatchTouchEventSupper; every other event goes through
 * the parent's pull handling. lastX and lastY carry the previous touch point from one event to the
 * next.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clcommunity.extra.ptr.PtrDefaultHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh layout with a PtrDefaultHeader header. It lets horizontally scrollable children
 * keep horizontal drags instead of starting a pull.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DratetiaPtrRefresh extends PtrFrameLayout {

    /**
     * The header and every handler passed to the overridden addPtrUIHandler are stored here rather
     * than in the parent.
     */
    private List<PtrUIHandler> uiHandlers = new ArrayList<>();

    /**
     * Used only for the checkCanDoRefresh query in dispatchTouchEvent.
     */
    private PtrHandler ptrHandler;

    /**
     * Position of the previous DOWN or MOVE event, in this view's coordinates.
     */
    private float lastX, lastY;

    public DratetiaPtrRefresh(Context context) {
        super(context);
        setupViews(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    /**
     * All three constructors call this, so every instance gets the header and the forwarder.
     */
    private void setupViews(Context context) {
        PtrDefaultHeader headerView = new PtrDefaultHeader(context);
        setHeaderView(headerView);
        // Going through the override makes the header the first entry in uiHandlers, so it is
        // notified before any handler added later.
        addPtrUIHandler(headerView);
        // single handler registered with the parent, forwarding to all collected handlers
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        // super is not called and duplicates are not filtered, so a handler added twice gets each
        // callback twice.
        uiHandlers.add(ptrUIHandler);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_MASK strips the pointer index bits, so multi-touch variants of an action still
        // match these cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Sideways drags only need handling while a pull could start; otherwise the
                // parent's normal handling applies.
                boolean can = ptrHandler != null && ptrHandler
                        .checkCanDoRefresh(this, mContent, getHeaderView());
                if (can) {
                    // Deltas are measured from the previous event; a move from (100,200) to
                    // (130,205) gives dx 30 against dy 5, so it counts as horizontal.
                    float deltaX = ev.getX() - lastX;
                    float deltaY = ev.getY() - lastY;
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        if (canChildScrollHorizontally(this, ev.getX(), ev.getY())) {
                            // The early return skips the lastX/lastY update, so the next delta is
                            // measured from the last point that was not handed off.
                            return dispatchTouchEventSupper(ev);
                        }
                    }
                }
                // Updating the point after each move keeps the deltas per event rather than totals
                // since the finger went down.
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        // DOWN, non-horizontal moves and every other action reach the parent's pull handling here.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
        super.setPtrHandler(ptrHandler);
    }

    /**
     * Returns true if any child under the point is a HorizontalScrollView or a ViewPager, a
     * RecyclerView whose layout manager scrolls horizontally, or a group holding such a view under
     * the point. The search is depth-first, and x and y are in viewGroup's own coordinates before
     * its scroll is applied.
     */
    private boolean canChildScrollHorizontally(ViewGroup viewGroup, float x, float y) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            Rect rect = new Rect();
            // getHitRect gives the child's bounds in parent coordinates, so the parent's scroll
            // offsets are added to the touch point to compare in that same space.
            child.getHitRect(rect);
            if (rect.contains((int) (x + viewGroup.getScrollX()), (int) (y + viewGroup.getScrollY()))) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof RecyclerView) {
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) child).getLayoutManager();
                    if (layoutManager != null && layoutManager.canScrollHorizontally()) {
                        return true;
                    }
                    // The point is shifted into the child's local space (x 120 with scrollX 0 and
                    // child left 100 becomes 20), so a sideways list nested inside a vertical
                    // RecyclerView item is found.
                    if (canChildScrollHorizontally(((RecyclerView) child),
                            x + viewGroup.getScrollX() - child.getLeft(),
                            y + viewGroup.getScrollY() - child.getTop())) {
                        return true;
                    }
                } else if (child instanceof ViewPager) {
                    // A ViewPager counts as horizontally scrollable without checking its pages.
                    return true;
                } else if (child instanceof ViewGroup) {
                    // Plain groups are searched recursively; a hit view that is none of these
                    // types and not a group adds nothing, and the loop moves on to the next child.
                    if (canChildScrollHorizontally(((ViewGroup) child),
                            x + viewGroup.getScrollX() - child.getLeft(),
                            y + viewGroup.getScrollY() - child.getTop())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
