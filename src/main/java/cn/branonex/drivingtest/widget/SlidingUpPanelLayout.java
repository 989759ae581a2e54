package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import cn.branonex.drivingtest.R;

/**
 * Layout with a main view (first child) and a panel (second child) that slides up from the
 * bottom over it. Collapsed, only {@link #getPanelHeight()} of the panel shows; expanded, all of
 * it (the layout's umanoPanelHeight). The panel can be dragged down to collapse it, and {@link #setPanelState} moves it with an
 * animation. A {@link PanelSlideListener} follows the movement and state changes.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        /** slideOffset runs from 0 (collapsed) to 1 (expanded). */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private final ViewDragHelper dragHelper;
    private PanelSlideListener panelSlideListener;
    private PanelState panelState = PanelState.COLLAPSED;
    private int panelHeight = 0;
    private float slideOffset;
    private View mainView;
    private View panelView;
    private boolean touchEnabled = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        panelHeight = typedArray.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight, 0);
        typedArray.recycle();
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /** Whether the panel follows the finger; without, only {@link #setPanelState} moves it. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    /** Height of the panel part that shows while collapsed. */
    public int getPanelHeight() {
        return panelHeight;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        if (panelView == null || getHeight() == 0) {
            slideOffset = state == PanelState.EXPANDED ? 1f : 0f;
            setState(state);
            requestLayout();
            return;
        }
        float target = state == PanelState.EXPANDED ? 1f : 0f;
        int targetTop = state == PanelState.HIDDEN ? getMeasuredHeight() : topForOffset(target);
        if (dragHelper.smoothSlideViewTo(panelView, panelView.getLeft(), targetTop)) {
            setState(PanelState.DRAGGING);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            slideOffset = target;
            setState(state);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainView = getChildAt(0);
        panelView = getChildAt(1);
    }

    private int slideRange() {
        return panelView == null ? 0 : Math.max(0, panelView.getMeasuredHeight() - panelHeight);
    }

    private int topForOffset(float offset) {
        return getMeasuredHeight() - panelHeight - (int) (offset * slideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (mainView != null) {
            mainView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (panelView != null) {
            LayoutParams lp = panelView.getLayoutParams();
            int panelSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : lp != null && lp.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            panelView.measure(exactWidth, panelSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (mainView != null) {
            mainView.layout(0, 0, width, mainView.getMeasuredHeight());
        }
        if (panelView != null) {
            int top = panelState == PanelState.HIDDEN ? getMeasuredHeight() : topForOffset(slideOffset);
            panelView.layout(0, top, width, top + panelView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled || panelState != PanelState.EXPANDED && panelState != PanelState.DRAGGING) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || panelState != PanelState.EXPANDED && panelState != PanelState.DRAGGING) {
            return super.onTouchEvent(ev);
        }
        try {
            dragHelper.processTouchEvent(ev);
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

    private void setState(PanelState state) {
        if (state == panelState) {
            return;
        }
        panelState = state;
        if (panelSlideListener == null) {
            return;
        }
        if (state == PanelState.EXPANDED) {
            panelSlideListener.onPanelExpanded(panelView);
        } else if (state == PanelState.COLLAPSED) {
            panelSlideListener.onPanelCollapsed(panelView);
        } else if (state == PanelState.HIDDEN) {
            panelSlideListener.onPanelHidden(panelView);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == panelView;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(topForOffset(1f), Math.min(topForOffset(0f), top));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                setState(panelView.getTop() > topForOffset(0f) ? PanelState.HIDDEN
                        : slideOffset >= 1f ? PanelState.EXPANDED : slideOffset <= 0f ? PanelState.COLLAPSED
                        : PanelState.ANCHORED);
            } else {
                setState(PanelState.DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = slideRange();
            slideOffset = range == 0 ? 0f : (float) (topForOffset(0f) - top) / range;
            if (panelSlideListener != null) {
                panelSlideListener.onPanelSlide(panelView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(expand ? 1f : 0f));
            invalidate();
        }
    }
}
