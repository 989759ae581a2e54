/*
 * Turns vertical drags at the very top or bottom of the list into pull-to-refresh and
 * pull-up-to-load gestures, driven by a small state machine kept in mState. dispatchTouchEvent
 * runs it: on a down or an idle move, isFirstItemAtTop and isLastItemVisible mark the list ready.
 * A drag past the touch slop in the matching direction then cancels the ListView's own scroll and
 * switches to a pulling state that resizes the header or footer. On release, update or
 * onBottomRelease decides whether to fire the registered task and enter STATE_REFRESHING. In that
 * state every event goes straight to the ListView.
 */
package com.dratetia.libraries.clcommunity.widget.pullToRefresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import androidx.annotation.RestrictTo;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RefreshableListView extends ListView {

    /**
     * Values held in mState. Within this class only setState moves it off STATE_REFRESHING,
     * because dispatchTouchEvent returns early in that state and startRefresh ignores calls.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN_READY = 1;
    private static final int STATE_PULLING_DOWN = 2;
    private static final int STATE_REFRESHING = 3;
    /**
     * Marks that no pointer is tracked, so ACTION_MOVE skips pull detection until the next
     * ACTION_DOWN or ACTION_POINTER_DOWN.
     */
    private static final int INVALID_POINTER = -1;
    private static final int STATE_PULL_UP_READY = 4;
    private static final int STATE_PULLING_UP = 5;
    /**
     * Milliseconds between jumping to the top in startRefresh and running refreshFromTop.
     */
    private static final int SCROLL_DELAY_MS = 500;

    protected RefreshHeaderView mListHeaderView;
    protected RefreshFooterView mFooterView;
    private UpdateTask mUpdateTask;
    private PullUpUpdateTask mPullUpUpdateTask;
    /**
     * Head pulls start enabled; bottom pulls stay off until setBottomContentView(int) attaches the
     * footer.
     */
    private boolean mHeadPullEnabled = true;
    private boolean mBottomPullEnabled = false;

    /**
     * Y of the active pointer at the previous step; each move's pull delta is measured from it.
     */
    private float mLastY;
    /**
     * Y where the current pointer went down; a pull starts only once the finger is at least
     * mTouchSlop away from it.
     */
    private float mDownY;
    private float mLastX;
    private int mActivePointerId;
    private int mState;
    private int mTouchSlop;

    /**
     * The header is added to the list at once so a downward pull can reveal it, while the footer
     * is only created here and is attached by setBottomContentView(int).
     */
    private void init() {
        Context context = getContext();
        this.mListHeaderView = new com.dratetia.libraries.clcommunity.widget.pullToRefresh.RefreshHeaderView(context, this);
        addHeaderView(this.mListHeaderView);
        this.mFooterView = new com.dratetia.libraries.clcommunity.widget.pullToRefresh.RefreshFooterView(context, this);
        this.mState = STATE_IDLE;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Returns true, without touching mState, when the list is empty or head pulls are off.
     * Otherwise it needs position 0 (the header itself) to be first visible and its top to be at
     * or above the top padding. In that case it also sets STATE_PULL_DOWN_READY, and that side
     * effect is what dispatchTouchEvent relies on.
     */
    private boolean isFirstItemAtTop() {
        if (this.getChildCount() == 0 || !mHeadPullEnabled) {
            return true;
        }
        int firstVisibleItem = this.getFirstVisiblePosition();
        boolean childAtTopOfView = (this.getChildAt(0).getTop() - this.getPaddingTop()) <= 0;
        boolean atTop = childAtTopOfView && firstVisibleItem == 0;
        if (atTop) {
            this.mState = STATE_PULL_DOWN_READY;
        }
        return atTop;
    }

    /**
     * Depth-first hit test over children whose hit rect holds the point, returning true at a
     * HorizontalScrollView, ViewPager or RecyclerView. Before recursing, the point is moved into
     * the child's coordinates: a point (120, 300) over a child at left 100, top 250 with scrollY
     * 40 becomes (20, 90).
     */
    private boolean isTouchOnHorizontalScroller(ViewGroup viewGroup, float eventX, float eventY) {
        int childCount = viewGroup.getChildCount();
        for (int ct = 0; ct < childCount; ct++) {
            View child = viewGroup.getChildAt(ct);
            Rect hitRect = new Rect();
            child.getHitRect(hitRect);
            if (hitRect.contains((int) eventX, (int) eventY)) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof ViewPager) {
                    return true;
                } else if (child instanceof RecyclerView) {
                    return true;
                } else if (child instanceof ViewGroup) {
                    if (isTouchOnHorizontalScroller((ViewGroup) child,
                            eventX - child.getLeft() + child.getScrollX(),
                            eventY - child.getTop() + child.getScrollY())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Because a header is always added, getAdapter wraps the adapter and its count includes header
     * and footer views. So the last position here is the footer when one is attached. The last
     * child must also end exactly at the list's height. Returns false with no children or when
     * bottom pulls are off.
     */
    private boolean isLastItemVisible() {
        int childCount = this.getChildCount();
        if (childCount == 0 || !mBottomPullEnabled) {
            return false;
        }
        int lastVisibleItem = this.getLastVisiblePosition();
        Log.i("devtester", "lastVisiblePosition : " + lastVisibleItem + " getAdapter().getCount(): " + this.getAdapter().getCount() + " getHeaderViewsCount(): " + this.getHeaderViewsCount());
        boolean atBottom = (lastVisibleItem == this.getAdapter().getCount() - 1) && (this.getChildAt(this.getChildCount() - 1).getBottom() == this.getBottom() - this.getTop());
        if (atBottom) {
            this.mState = STATE_PULL_UP_READY;
        }
        return atBottom;
    }

    public RefreshHeaderView getListHeaderView() {
        return mListHeaderView;
    }

    /**
     * Update fires the task only if the header reports it is ready after prepareForRefresh;
     * otherwise it collapses the header.
     */
    private void refreshFromTop() {
        this.mListHeaderView.prepareForRefresh();
        update();
    }

    /**
     * When the active finger lifts, tracking moves to the other of the first two pointers. Index 0
     * leaving selects 1, any other selects 0. mLastY is reset to that finger's y so the next delta
     * does not jump.
     */
    private void onPointerUp(MotionEvent ev) {
        final int actionIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, actionIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            mLastY = MotionEventCompat.getY(ev, newPointerIndex);
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * Ignored while refreshing; jumps to the top, then starts the header refresh after
     * SCROLL_DELAY_MS.
     */
    public void startRefresh() {
        if (mState == STATE_REFRESHING) return;
        setSelectionFromTop(0, 0);
        postDelayed(this::refreshFromTop, SCROLL_DELAY_MS);
    }

    /**
     * Collapses the header and calls onComplete; mState is not changed here.
     */
    public void finishRefresh() {
        this.mListHeaderView.scrollToHeight(0);
        if (this.mUpdateTask != null) {
            this.mUpdateTask.onComplete();
        }
    }

    /**
     * Mirrors update for the footer: if the footer is ready, it fires the pull-up task and enters
     * STATE_REFRESHING, otherwise it collapses the footer.
     */
    private void onBottomRelease() {
        if (this.mFooterView.isReadyToLoad()) {
            if (this.mPullUpUpdateTask != null) {
                this.mPullUpUpdateTask.onUpdate();
            }
            this.mState = STATE_REFRESHING;
        } else {
            this.mFooterView.scrollToHeight(0);
        }
    }

    /**
     * Enables bottom pulls, inflates the layout with the footer as parent only for its layout
     * params, and adds the footer as a non-selectable list footer.
     */
    public void setBottomContentView(int bottomTabBarLayout) {
        this.mBottomPullEnabled = true;
        View content = LayoutInflater.from(this.getContext()).inflate(bottomTabBarLayout, this.mFooterView, false);
        this.mFooterView.addView(content);
        this.addFooterView(this.mFooterView, null, false);
    }

    /**
     * Only fills the footer; it neither enables bottom pulls nor attaches the footer to the list.
     */
    public void setBottomContentView(View bottomContentView) {
        this.mFooterView.addView(bottomContentView);
    }

    public void setContentView(View contentView) {
        this.mListHeaderView.addView(contentView);
    }

    /**
     * Unlike setContentView(View), this also turns head pulls on.
     */
    public void setContentView(int contentView) {
        this.mHeadPullEnabled = true;
        View content = LayoutInflater.from(this.getContext()).inflate(contentView, this.mListHeaderView, false);
        this.mListHeaderView.addView(content);
    }

    private void setHeaderHeight(int height) {
        this.mListHeaderView.setHeaderHeight(height);
    }

    private void setBottomHeight(int height) {
        this.mFooterView.setBottomHeight(height);
    }

    /**
     * Package-visible; the only path in this class out of STATE_REFRESHING.
     */
    void setState(int state) {
        this.mState = state;
    }

    /**
     * Reached on release of a down-pull and from refreshFromTop; the header's own ready check
     * decides between refreshing and collapsing.
     */
    private void update() {
        if (this.mListHeaderView.isReadyToRefresh()) {
            if (this.mUpdateTask != null) {
                this.mUpdateTask.onUpdate();
            }
            this.mListHeaderView.showRefreshing(null);
            this.mState = STATE_REFRESHING;
        } else {
            this.mListHeaderView.scrollToHeight(0);
        }
    }

    public void setOnUpdateTask(UpdateTask task) {
        this.mUpdateTask = task;
    }

    public void setOnPullUpUpdateTask(PullUpUpdateTask task) {
        this.mPullUpUpdateTask = task;
    }

    public void setHeadPullEnabled(boolean headPullEnabled) {
        this.mHeadPullEnabled = headPullEnabled;
    }

    protected void setOnHeaderViewChangedListener(ViewChangedListener listener) {
        this.mListHeaderView.viewChangedListener = listener;
    }

    protected void setOnBottomViewChangedListener(BottomViewChangedListener listener) {
        this.mFooterView.viewChangedListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //1.如果正在刷新 直接返回
        if (this.mState == STATE_REFRESHING) {
            return super.dispatchTouchEvent(event);
        }

        //2.监听滚动或者下拉
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A new finger becomes the active pointer, and mDownY is reset so the slop is measured
            // from where it touched.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                mLastY = MotionEventCompat.getY(event, index);
                mDownY = mLastY;
                mActivePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // 2-1. 判断滑动横向滑动？
                if (this.mState == STATE_IDLE &&
                        Math.abs(event.getX() - mLastX) > Math.abs(event.getY() - mLastY)) {
                    // 1. 水平滑动，认为可能滑动了ViewPage 或者 HorizontalScrollView
                    if (isTouchOnHorizontalScroller(this, event.getX(), event.getY())) {
                        // 2. 点击区域有可以横向滚动的控件
                        mActivePointerId = INVALID_POINTER;
                        return super.dispatchTouchEvent(event);
                    }
                }
                // Updated on every move after the check, so the next comparison uses a one-move
                // delta.
                mLastX = event.getX();

                // 2-2. 判断上/下拉
                final int activePointerId = mActivePointerId;
                // Once the pointer is invalid (a horizontal scroller took the gesture, or
                // release), pull detection is skipped until the next down.
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                if (this.mState == STATE_IDLE) {
                    // When both hold, as for a list shorter than the view, isLastItemVisible runs
                    // second, so STATE_PULL_UP_READY wins.
                    this.isFirstItemAtTop();
                    this.isLastItemVisible();
                }
                if (this.mState == STATE_PULL_DOWN_READY) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (pointerIndex >= 0) {
                        final float y = MotionEventCompat.getY(event, pointerIndex);
                        final int yDiff = (int) (y - mLastY);
                        mLastY = y;
                        // With a slop of 8 and a down at y=100, a move to 112 with positive yDiff
                        // starts pulling. A move to 105 falls back to idle and the ListView
                        // scrolls as usual.
                        if (yDiff > 0 && !(Math.abs(y - mDownY) < mTouchSlop)) {
                            this.mState = STATE_PULLING_DOWN;
                            // The ListView receives a cancel so it drops its own scroll and press.
                            // The pulling branch below then returns true, so this event is not
                            // dispatched again.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(event);
                        } else {
                            this.mState = STATE_IDLE;
                        }
                    }
                } else if (this.mState == STATE_PULL_UP_READY) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    final float y = MotionEventCompat.getY(event, pointerIndex);
                    final int yDiff = (int) (y - mLastY);
                    mLastY = y;
                    if (yDiff < 0 && !(Math.abs(y - mDownY) < mTouchSlop)) {
                        this.mState = STATE_PULLING_UP;
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);
                    } else {
                        this.mState = STATE_IDLE;
                    }
                }
                // 3. 更新位置
                if (this.mState == STATE_PULLING_DOWN) {
                    final int activePointIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    final float y = MotionEventCompat.getY(event, activePointIndex);
                    final int deltaY = (int) (y - mLastY);
                    mLastY = y;
                    // The header grows by 5/9 of finger travel in integer math, so 18 px gives 10
                    // px and 1 px gives 0. On the move that started the pull, mLastY was already
                    // updated above, so deltaY is 0.
                    this.setHeaderHeight((mListHeaderView.getHeight() + deltaY * 5 / 9));
                    return true;
                } else if (this.mState == STATE_PULLING_UP) {
                    final int activePointIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    final float y = MotionEventCompat.getY(event, activePointIndex);
                    final int deltaY = (int) (y - mLastY);
                    mLastY = y;
                    // Finger travel is negated so moving up grows the footer: deltaY -18 gives
                    // -90/9 = -10, adding 10 px.
                    this.setBottomHeight((mFooterView.getHeight() - deltaY * 5 / 9));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release ends tracking; only a pulling state triggers the refresh or load
                // decision.
                mActivePointerId = INVALID_POINTER;
                if (this.mState == STATE_PULLING_DOWN) {
                    this.update();
                } else if (this.mState == STATE_PULLING_UP) {
                    this.onBottomRelease();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Remember where the motion stream started
                mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                mLastX = event.getX();
                mLastY = event.getY();
                mDownY = mLastY;
                this.isFirstItemAtTop();
                this.isLastItemVisible();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface UpdateTask {

        void onUpdate();

        void onComplete();
    }

    public interface PullUpUpdateTask extends UpdateTask {

    }

    public interface ViewChangedListener {
        void onHeightChanged(View v, int action, int pullTo, boolean pullAble, boolean headShouldUpdate);

        void onRefreshing(View v);

        void onRelease(View v, boolean headShouldUpdate);

        void onStateChanged(View v, boolean changed, int pullTo);
    }

    public interface BottomViewChangedListener extends ViewChangedListener {
    }
}
