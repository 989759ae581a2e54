package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Two children: a top view (first child) hidden above a content view (second child). Pulling the
 * content down while it is scrolled to its top reveals the top view; letting go past half of the
 * top view's height opens it fully, otherwise (or on a fling up) it closes again. While
 * refreshing, the panel cannot be dragged; {@link #onRefreshComplete()} ends that.
 */
public class DragTopLayout extends FrameLayout {

    public enum PanelState {
        COLLAPSED, EXPANDED, SLIDING
    }

    public interface PanelSlideListener {
        void onPanelStateChanged(PanelState state);

        /** How far the top view is shown, from 0 (closed) to 1 (open). */
        void onSliding(float slidePercent);

        /** The user let go of the panel far enough to open it. */
        void onRefresh();
    }

    private final ViewDragHelper dragHelper;
    private View topView;
    private View contentView;
    private int contentTop;
    private int topViewHeight;
    private PanelState panelState = PanelState.COLLAPSED;
    private PanelSlideListener panelListener;
    private boolean refreshing;
    private float downY;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setPanelListener(PanelSlideListener listener) {
        this.panelListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void closeTopView(boolean animate) {
        moveContentTo(0, animate);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    private void moveContentTo(int top, boolean animate) {
        if (contentView == null) {
            return;
        }
        if (animate) {
            if (dragHelper.smoothSlideViewTo(contentView, contentView.getLeft(), top)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            contentView.offsetTopAndBottom(top - contentView.getTop());
            onContentMoved(top);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() < 2) {
            throw new IllegalStateException("DragTopLayout needs a top view and a content view");
        }
        topView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (topView == null || contentView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        topViewHeight = topView.getMeasuredHeight();
        if (panelState == PanelState.EXPANDED) {
            contentTop = topViewHeight;
        }
        int width = right - left;
        topView.layout(0, 0, width, topViewHeight);
        contentView.layout(0, contentTop, width, contentTop + contentView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Content that can still scroll up keeps the gesture, unless the panel is open.
                if (contentTop == 0 && (ev.getY() < downY || contentView.canScrollVertically(-1))) {
                    return false;
                }
                break;
            default:
                break;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onContentMoved(int top) {
        contentTop = top;
        float percent = topViewHeight == 0 ? 0f : (float) top / topViewHeight;
        if (panelListener != null) {
            panelListener.onSliding(percent);
        }
        PanelState state = top <= 0 ? PanelState.COLLAPSED
                : top >= topViewHeight ? PanelState.EXPANDED : PanelState.SLIDING;
        if (state != panelState) {
            panelState = state;
            if (panelListener != null) {
                panelListener.onPanelStateChanged(state);
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(0, Math.min(topViewHeight, top));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return topViewHeight;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onContentMoved(top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open = yvel >= 0 && contentTop > topViewHeight / 2;
            if (open && panelListener != null) {
                panelListener.onRefresh();
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), open ? topViewHeight : 0);
            ViewCompat.postInvalidateOnAnimation(DragTopLayout.this);
        }
    }
}
