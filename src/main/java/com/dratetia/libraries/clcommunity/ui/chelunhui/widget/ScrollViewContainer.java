/*
 * Stacks two ScrollViews vertically (child 0 above child 1) and slides them together by offsetY,
 * ranging from 0 (top page shown) to -containerHeight (bottom page shown). dispatchTouchEvent
 * drags the pair once the top view is at its bottom end or the bottom view is at its top. On
 * release it picks a direction from velocity and drag distance and schedules a Timer. Each tick of
 * that Timer posts to animHandler, which moves offsetY by SCROLL_STEP and calls requestLayout
 * until an end is reached. onLayout places both children from offsetY. The first layout also
 * caches sizes, children and tip views. Tip views blink or fade, and the timer is released on
 * detach and resumed on attach.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import com.dratetia.libraries.clcommunity.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 对上下拖动的ScrollView容器
 */
public class ScrollViewContainer extends RelativeLayout {

    /**
     * Used both as animState (direction of the running animation) and as scrollState (which page
     * is shown: UP means top page, DOWN means bottom page).
     */
    public static final int STATE_SCROLLING_UP = 0x0;
    public static final int STATE_SCROLLING_DOWN = 0x1;
    public static final int STATE_IDLE = 0x2;
    /**
     * Pixels moved per tick; with the 2 ms period, covering a 1000 px height takes about 154
     * ticks.
     */
    public static final float SCROLL_STEP = 6.5f;

    private int containerWidth, containerHeight;
    private float offsetY;
    private int animState = STATE_IDLE;
    private boolean initialized = false;

    private float lastTouchY;
    private boolean topAtBottom;
    private boolean bottomAtTop;
    private int scrollState = STATE_SCROLLING_UP;
    private VelocityTracker velocityTracker;
    private View topTipView;
    private View bottomTipView;
    private int bottomTipHeight;
    /**
     * Must be 0 for a move to drag; a second pointer sets it to -1 and each non-drag move
     * increments it, so dragging stays off until the next ACTION_DOWN.
     */
    private int multiTouchCounter;

    private ScrollView topScrollView;
    private ScrollView bottomScrollView;

    private MessageTimer messageTimer;
    private boolean disabled;
    private boolean dragDisabled;

    private void initMessageTimer() {
        messageTimer = new MessageTimer(animHandler);
    }

    /**
     * Created on the constructing thread's looper, so offset changes happen there rather than on
     * the Timer thread.
     */
    private Handler animHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (offsetY != 0) {
                if (animState == STATE_SCROLLING_UP) {
                    // E.g. height 1000 and offsetY -995: one step gives -1001.5, clamped to -1000,
                    // and the bottom page becomes the shown one.
                    offsetY = offsetY - SCROLL_STEP;
                    if (offsetY <= -containerHeight) {
                        offsetY = -containerHeight;
                        animState = STATE_IDLE;
                        scrollState = STATE_SCROLLING_DOWN;
                    }
                } else if (animState == STATE_SCROLLING_DOWN) {
                    offsetY = offsetY + SCROLL_STEP;
                    if (offsetY >= 0) {
                        offsetY = 0;
                        animState = STATE_IDLE;
                        scrollState = STATE_SCROLLING_UP;
                        // Back on the top page, the bottom tip returns to full height and zero
                        // alpha.
                        resetBottomTip();
                    }
                } else {
                    // Not animating: stop the timer
                    messageTimer.cancel2();
                }

            }

            requestLayout();

            return false;
        }
    });

    /**
     * Wraps java.util.Timer, whose tasks run on a background thread, so each task only posts a
     * message to the handler.
     */
    class MessageTimer {

        private Handler handler;
        private MessageTask task;
        private Timer timer;

        public MessageTimer(Handler handler) {
            this.handler = handler;
        }

        /**
         * A TimerTask cannot be scheduled twice, so any previous task is cancelled and a new one
         * made; the Timer thread is reused. The period is in milliseconds.
         */
        public void schedule(long periodSecond) {
            if (task != null) {
                task.cancel();
                task = null;
            }
            task = new MessageTask(handler);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(task, 0, periodSecond);
        }

        /**
         * Stops ticks but keeps the Timer thread alive for a later schedule.
         */
        public void cancel2() {
            if (task != null) {
                task.cancel();
                task = null;
            }
        }

        /**
         * Cancels the task and ends the Timer thread. A later schedule creates a new one.
         */
        private void release() {
            cancel2();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        class MessageTask extends TimerTask {

            private Handler handler;

            public MessageTask(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Runs as touches reach the top ScrollView and returns false so it still scrolls normally;
     * with 1800 px content in a 1000 px view, it is at its end when scrollY is 800.
     */
    private View.OnTouchListener topTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ScrollView scrollView = (ScrollView) v;
            topAtBottom = scrollView.getScrollY() == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())
                    && scrollState == STATE_SCROLLING_UP;

            return false;
        }
    };

    private View.OnTouchListener bottomTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ScrollView scrollView = (ScrollView) v;
            // The bottom page counts as at its top only when scrollY is 0 and that page is the one
            // shown.
            bottomAtTop = scrollView.getScrollY() == 0 && scrollState == STATE_SCROLLING_DOWN;

            return false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (disabled || dragDisabled) {
            return super.dispatchTouchEvent(event);
        }

        // During an animation every event is refused; a refused ACTION_DOWN means no further
        // events of that gesture reach this container.
        if (animState != STATE_IDLE) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                lastTouchY = event.getY();
                velocityTracker.addMovement(event);
                multiTouchCounter = 0;

                // Recomputes the end check for the shown page so a drag can start on the first
                // move.
                if (scrollState == STATE_SCROLLING_UP) {
                    topAtBottom = topScrollView.getScrollY() == (topScrollView.getChildAt(0).getMeasuredHeight() - topScrollView.getMeasuredHeight());
                } else if (scrollState == STATE_SCROLLING_DOWN) {
                    bottomAtTop = bottomScrollView.getScrollY() == 0;
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                if (topAtBottom && scrollState == STATE_SCROLLING_UP && multiTouchCounter == 0) {
                    // The finger's delta moves the pair directly; dragging up gives a negative
                    // delta.
                    offsetY += event.getY() - lastTouchY;
                    if (offsetY > 0) {
                        offsetY = 0;
                        scrollState = STATE_SCROLLING_UP;
                    } else if (offsetY < -containerHeight) {
                        offsetY = -containerHeight;
                        scrollState = STATE_SCROLLING_DOWN;
                    }
                    // Past 8 px of drag, the event is rewritten to ACTION_CANCEL before it is
                    // forwarded, so the ScrollView stops scrolling along with the drag.
                    if (offsetY < -8) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                } else if (bottomAtTop && scrollState == STATE_SCROLLING_DOWN && multiTouchCounter == 0) {
                    offsetY += event.getY() - lastTouchY;
                    if (offsetY < -containerHeight) {
                        offsetY = -containerHeight;
                        scrollState = STATE_SCROLLING_DOWN;
                    } else if (offsetY > 0) {
                        offsetY = 0;
                        scrollState = STATE_SCROLLING_UP;
                    }
                    // E.g. height 1000: any offset above -992 cancels the child's handling of this
                    // move.
                    if (offsetY > (8 - containerHeight)) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                } else {
                    multiTouchCounter++;
                }
                lastTouchY = event.getY();
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = event.getY();
                velocityTracker.addMovement(event);
                // Units are pixels per 700 ms, so 500 is about 714 pixels per second.
                velocityTracker.computeCurrentVelocity(700);
                float yVelocity = velocityTracker.getYVelocity();

                // Already at an end, so there is nothing to animate.
                if (offsetY == 0 || offsetY == -containerHeight) {
                    break;
                }

                if (Math.abs(yVelocity) < 500) {
                    if (scrollState == STATE_SCROLLING_UP) {
                        // Height 1000 gives a threshold of -285 after the cast, so releasing at
                        // -300 goes to the bottom page and -200 returns to the top.
                        if (offsetY <= (int) (-containerHeight / 3.5)) {
                            animState = STATE_SCROLLING_UP;
                        } else if (offsetY > (int) (-containerHeight / 3.5)) {
                            animState = STATE_SCROLLING_DOWN;
                        }
                    } else {
                        // Integer math gives (-1000/5)*4 = -800, so dragging down just 200 px from
                        // the bottom page is enough to return to the top.
                        if (offsetY <= (-containerHeight / 5 * 4)) {
                            animState = STATE_SCROLLING_UP;
                        } else if (offsetY > (-containerHeight / 5 * 4)) {
                            animState = STATE_SCROLLING_DOWN;
                        }
                    }
                } else if (yVelocity < 0) {
                    animState = STATE_SCROLLING_UP;
                } else {
                    animState = STATE_SCROLLING_DOWN;
                }

                if (animState == STATE_SCROLLING_UP && scrollState == STATE_SCROLLING_UP) {
                    showBottomTip();
                }

                messageTimer.schedule(2);
                break;
            default:
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ||
                        event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    multiTouchCounter = -1;
                }
                break;

        }

        // Children always get the event, possibly rewritten as a cancel, and true keeps the rest
        // of the gesture coming to this container.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Sizes, children and tips are captured only on the first layout; children 0 and 1 must be
        // ScrollViews.
        if (!initialized) {
            initialized = true;
            containerHeight = getMeasuredHeight();
            containerWidth = getMeasuredWidth();
            topScrollView = (ScrollView) getChildAt(0);
            bottomScrollView = (ScrollView) getChildAt(1);
            topTipView = topScrollView.findViewById(R.id.topViewTip);
            bottomTipView = bottomScrollView.findViewById(R.id.bottomViewTip);
            if (bottomTipView != null) {
                bottomTipHeight = bottomTipView.getMeasuredHeight();
            }

            startTopTipBlink();
            bottomScrollView.setOnTouchListener(bottomTouchListener);
            topScrollView.setOnTouchListener(topTouchListener);
        }

        // The bottom view sits directly under the top one; with offsetY -1000 and a 1000 px top
        // view, the bottom view starts at 0.
        topScrollView.layout(0, (int) offsetY,
                containerWidth, (int) offsetY + topScrollView.getMeasuredHeight());

        bottomScrollView.layout(0, (int) offsetY + topScrollView.getMeasuredHeight(),
                containerWidth, (int) offsetY + topScrollView.getMeasuredHeight()
                        + bottomScrollView.getMeasuredHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cleared the blink and released the timer, so both are restarted, the timer
        // only if an animation was cut off midway.
        startTopTipBlink();
        if (animState != STATE_IDLE) {
            messageTimer.schedule(2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        messageTimer.release();
        if (topTipView != null && !disabled) {
            topTipView.clearAnimation();
        }
    }

    /**
     * Disabling snaps back to the top page and hides the blinking tip.
     */
    public void setDisable(boolean disable) {
        disabled = disable;

        if (disabled) {
            offsetY = 0;
            if (topTipView != null) {
                topTipView.clearAnimation();
                topTipView.setVisibility(GONE);
            }
            requestLayout();
        } else {
            if (topTipView != null) {
                topTipView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Passing true turns off dragging; touches then go straight to the children.
     */
    public void setDrag(boolean drag) {
        this.dragDisabled = drag;
    }

    private void startTopTipBlink() {
        if (topTipView == null || disabled) {
            return;
        }
        // Fades between 30% and full alpha every 1.5 s, reversing, with no end.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1500);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        topTipView.clearAnimation();
        topTipView.startAnimation(animation);
    }

    /**
     * The tip fades in after 300 ms over 1.5 s, then its height collapses.
     */
    private void showBottomTip() {
        if (bottomTipView == null) {
            return;
        }
        resetBottomTip();
        final Runnable endAction = this::collapseBottomTip;
        ViewCompat.animate(bottomTipView)
                .alpha(1f)
                .withEndAction(endAction)
                .setStartDelay(300)
                .setDuration(1500)
                .start();
    }

    private void collapseBottomTip() {
        // Shrinks the tip from its cached height to 0 over 150 ms, then hides it; resetBottomTip
        // restores the height.
        final ValueAnimator anim = ValueAnimator.ofInt(bottomTipHeight, 0)
                .setDuration(150);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(this::onBottomTipHeightUpdate);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewCompat.setAlpha(bottomTipView, 0f);
            }
        });
        anim.start();
    }

    private void onBottomTipHeightUpdate(ValueAnimator anim) {
        final ViewGroup.LayoutParams lp = bottomTipView.getLayoutParams();
        lp.height = (int) anim.getAnimatedValue();
        bottomTipView.setLayoutParams(lp);
    }

    private void resetBottomTip() {
        if (bottomTipView != null) {
            // Cancels any running fade and clears its end action, so a pending collapse cannot
            // fire after the reset.
            ViewCompat.animate(bottomTipView)
                    .withEndAction(null)
                    .setListener(null)
                    .cancel();
            final ViewGroup.LayoutParams lp = bottomTipView.getLayoutParams();
            lp.height = bottomTipHeight;
            bottomTipView.setLayoutParams(lp);
            ViewCompat.setAlpha(bottomTipView, 0f);
        }
    }

    public ScrollViewContainer(Context context) {
        super(context);
        initMessageTimer();
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMessageTimer();
    }

    public ScrollViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMessageTimer();
    }

}
