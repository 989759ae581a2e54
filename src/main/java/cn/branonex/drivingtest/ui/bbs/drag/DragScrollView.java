/*
 * A ScrollView that sorts each gesture by whether it begins inside the drag table's vertical
 * extent. Touches outside are handed straight to normal scrolling. Touches inside are also tracked
 * through a Handler: a press callback runs at once, a long-press callback after 800 ms, and a
 * click callback for short, still taps. The long press sets dragEnabled, after which move events
 * return false without scrolling until the finger lifts. Movement beyond 10 px or lifting the
 * finger cancels the pending callbacks and notifies the release listener.
 */
package cn.branonex.drivingtest.ui.bbs.drag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.branonex.drivingtest.R;

public class DragScrollView extends ScrollView {


    /**
     * Set by LongPressRunnable or setDrag and cleared when an up or cancel event arrives during a
     * table gesture.
     */
    boolean dragEnabled = false;

    StartDragListener startDragListener;
    ClickListener clickListener;
    PressListener pressListener;

    public void setDrag(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created on the constructing thread's Looper. Every pending press, long-press and click
     * runnable is cleared together through removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    private static final int LONG_PRESS_DELAY = 800;
    private static final int CLICK_TIME_LIMIT = 200;

    private int downX, downY;
    private long pressTime;
    /**
     * Decided only on ACTION_DOWN and kept for the rest of the gesture.
     */
    private boolean touchInTable;

    /**
     * Registers the listener that is called when a gesture is released or moves too far.
     */
    public void setUpListener(ReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    public void setPressListener(PressListener pressListener) {
        this.pressListener = pressListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setStartDragListener(StartDragListener startDragListener) {
        this.startDragListener = startDragListener;
    }

    private ReleaseListener releaseListener;

    public interface StartDragListener {
        void onStartDrag(MotionEvent e);
    }

    public interface ReleaseListener {
        void onRelease();
    }

    public interface PressListener {
        void onPress(MotionEvent e);
    }

    public interface ClickListener {
        void onClick(MotionEvent e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN) {

            // Both views must exist among this view's descendants, because their bounds are read
            // on every down event.
            View bottom = findViewById(R.id.dragTableLayout_parent);

            View top = findViewById(R.id.dragTableLayout);

            // Converts the touch to content coordinates by adding scrollY, and places the table by
            // adding its top to its parent's top. For example, with the parent at 300, the table
            // at 20, scrollY 100 and a touch at y 250, 350 is not above 320, so the table's bottom
            // is checked next.
            if(event.getY() + this.getScrollY() < top.getTop() + bottom.getTop()) {
                touchInTable = false;
            }else {

                if(event.getY() + this.getScrollY()> top.getBottom() + bottom.getTop()) {
                    touchInTable = false;
                }else {
                    touchInTable = true;
                }
            }
        }

        if (!touchInTable ) {
            return super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下
                    pressTime = System.currentTimeMillis();
                    downX = (int) event.getX();
                    downY = (int) event.getY();

                    // 立即执行PressRunnable
                    handler.post(new PressRunnable(this, MotionEvent.obtain(event)));
                    // 启动长按事件LongPressRunnable
                    handler.postDelayed(new LongPressRunnable(this, MotionEvent.obtain(event)), LONG_PRESS_DELAY);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: // 失效
                    // Cancels the long press if it has not fired yet. The immediate press callback
                    // has usually already run.
                    handler.removeCallbacksAndMessages(null);
                    // up
                    if (null != releaseListener) {
                        releaseListener.onRelease();
                    }
                    long time = System.currentTimeMillis() - pressTime;
                    // A click needs under 200 ms and under 10 px of travel on both axes. For
                    // example, a down at (100, 200) and an up at (105, 208) after 150 ms counts as
                    // a click.
                    if (time < CLICK_TIME_LIMIT && new Float(Math.abs(downX - event.getX()))< 10 && new Float(Math.abs(downY - event.getY())) < 10) {
                        handler.post(new ClickRunnable(this, MotionEvent.obtain(event)));
                    }
                    // When a drag was active, the flag is cleared and the up event is not passed
                    // to the ScrollView.
                    if (dragEnabled) {
                        dragEnabled = false;
                        return false;
                    }
                    super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();
                    // Moving more than 10 px on either axis cancels the long press and calls the
                    // release listener, once for each such move event.
                    if (Math.abs(moveX - downX) > 10
                            || Math.abs(moveY - downY) > 10) {
                        handler.removeCallbacksAndMessages(null);
                        if (null != releaseListener) {
                            releaseListener.onRelease();
                        }
                    }
                    // While dragging, move events return false so the ScrollView does not scroll
                    // under the dragged item.
                    if (dragEnabled) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        }
    }


    /** Tells the press listener of a touch that went down in the table. */
    static class PressRunnable implements Runnable {
        private final DragScrollView view;
        private final MotionEvent event;

        PressRunnable(DragScrollView view, MotionEvent event) {
            this.view = view;
            this.event = event;
        }

        @Override
        public void run() {
            if (view.pressListener != null) {
                view.pressListener.onPress(event);
            }
        }
    }

    /** A press held for the long-press delay starts dragging. */
    static class LongPressRunnable implements Runnable {
        private final DragScrollView view;
        private final MotionEvent event;

        LongPressRunnable(DragScrollView view, MotionEvent event) {
            this.view = view;
            this.event = event;
        }

        @Override
        public void run() {
            // The flag is set before the listener runs, so the listener already sees dragging as
            // enabled.
            view.dragEnabled = true;
            if (view.startDragListener != null) {
                view.startDragListener.onStartDrag(event);
            }
        }
    }

    /** Tells the click listener of a short tap in the table. */
    static class ClickRunnable implements Runnable {
        private final DragScrollView view;
        private final MotionEvent event;

        ClickRunnable(DragScrollView view, MotionEvent event) {
            this.view = view;
            this.event = event;
        }

        @Override
        public void run() {
            if (view.clickListener != null) {
                view.clickListener.onClick(event);
            }
        }
    }
}
