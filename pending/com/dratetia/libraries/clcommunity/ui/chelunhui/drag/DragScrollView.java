/*
 * A scroll view that sorts touches by where they land. A press inside the vertical span of the
 * dragTableLayout child is tracked as a gesture that can become a press, a click or a long-press
 * drag, each reported through the listener interfaces. Any other touch gets plain scrolling. The
 * ACTION_DOWN event decides the mode for the whole gesture, and a Handler delays the drag start
 * until the finger has been held still long enough. While the dragging flag is set, move and up
 * events are held back from the scroll view, so the content stays still under the dragged item.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.BaseScrollView;

public class DragScrollView extends BaseScrollView {

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Milliseconds a finger must stay down, without moving more than 10 pixels, before the drag
     * starts.
     */
    private static final int LONG_PRESS_DELAY = 800;

    /**
     * An up within this many milliseconds of the down, with under 10 pixels of travel on each
     * axis, counts as a click.
     */
    private static final int CLICK_TIMEOUT = 200;

    private PressListener pressListener;

    private UpListener upListener;

    private ClickListener clickListener;

    private StartDragListener startDragListener;


    /**
     * Every pending press, drag and click callback is posted to this handler, so clearing it with
     * a null token cancels all of them at once.
     */
    private Handler handler = new Handler();

    /**
     * Down position in view coordinates, the origin for the 10-pixel movement checks.
     */
    private int downX, downY;

    private long pressTime;

    /**
     * Set only on ACTION_DOWN and reused by every later event of the same gesture.
     */
    private boolean pressed;

    /**
     * Set by the long-press timer or by setDrag, and cleared on the next up or cancel.
     */
    private boolean dragging = false;

    /**
     * Lets outside code switch drag mode on or off; while it is on, moves and ups bypass
     * scrolling.
     */
    public void setDrag(boolean isDrag) {
        dragging = isDrag;
    }

    /**
     * 手指抬起时的回调
     *
     * @see UpListener
     */
    public void setUpListener(UpListener upListener) {
        this.upListener = upListener;
    }

    /**
     * 手指按在该View时的回调
     *
     * @see PressListener
     */
    public void setPressListener(PressListener pressListener) {
        this.pressListener = pressListener;
    }

    /**
     * 手指按住时间短小于CLICK_TIMEOUT且位移小于一定距离时回调
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 手指长按该View时回调的
     */
    public void setStartDragListener(StartDragListener startDragListener) {
        this.startDragListener = startDragListener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View dragTableLayout_parent = findViewById(R.id.dragTableLayout_parent);
            View dragTableLayout = findViewById(R.id.dragTableLayout);

            // Adding getScrollY turns the touch Y into content coordinates, and the table's top
            // and bottom are offset by its parent's top. For example, with scroll 300, touch Y 50,
            // parent top 200, table top 0 and table bottom 400, the value 350 lies between 200 and
            // 600, so the gesture is tracked.
            if ((event.getY() + getScrollY() < dragTableLayout.getTop() + dragTableLayout_parent.getTop()) ||
                    (event.getY() + getScrollY() > dragTableLayout.getBottom() + dragTableLayout_parent.getTop())) {
                pressed = false;
            } else {
                pressed = true;
            }
        }
        if (!pressed) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.pressTime = System.currentTimeMillis();
                downX = (int) event.getX();
                downY = (int) event.getY();

                // MotionEvent.obtain copies the event while each Runnable is built, because the
                // framework may recycle the original after this method returns.
                handler.post(new Runnable() {
                    MotionEvent motionEvent = MotionEvent.obtain(event);

                    @Override
                    public void run() {
                        if (pressListener != null) {
                            pressListener.onPressed(motionEvent);
                        }
                    }

                });
                // Fires after 800 ms unless an up, a cancel or a move of over 10 pixels clears the
                // handler first.
                handler.postDelayed(new Runnable() {
                    MotionEvent motionEvent = MotionEvent.obtain(event);

                    @Override
                    public void run() {
                        dragging = true;
                        if (startDragListener != null) {
                            startDragListener.startDrag(motionEvent);
                        }
                    }
                }, LONG_PRESS_DELAY);

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing everything drops the pending drag start, so lifting before 800 ms never
                // begins a drag.
                handler.removeCallbacksAndMessages(null);
                if (upListener != null) {
                    upListener.onUp();
                }
                // Example: a down at (100,100) and an up at (105,108) 150 ms later pass all three
                // checks and post a click; the same up after 250 ms does not.
                if (System.currentTimeMillis() - pressTime < CLICK_TIMEOUT
                        && Math.abs(downX - event.getX()) < 10 && Math.abs(downY - event.getY()) < 10) {
                    handler.post(new Runnable() {
                        MotionEvent motionEvent = MotionEvent.obtain(event);

                        @Override
                        public void run() {
                            if (clickListener != null) {
                                clickListener.onClick(motionEvent);
                            }
                        }

                    });
                }
                // Ending a drag passes nothing to the scroll view and resets the flag for the next
                // gesture.
                if (dragging) {
                    dragging = false;
                    return false;
                } else {
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Beyond 10 pixels on either axis the gesture is no longer a long press; onUp is
                // called again on each such move event.
                if (Math.abs(x - downX) > 10 || Math.abs(y - downY) > 10) {
                    handler.removeCallbacksAndMessages(null);
                    if (upListener != null) {
                        upListener.onUp();
                    }
                }
                // While dragging, move events are not passed to the scroll view, so it does not
                // scroll.
                if (!dragging) {
                    return super.onTouchEvent(event);
                }
                return false;
            default:
                return super.onTouchEvent(event);
        }

        // Reached after ACTION_DOWN, which lets the scroll view see the down as well.
        return super.onTouchEvent(event);
    }

    /**
     * 手指抬起时的回调
     *
     * @see UpListener
     */
    public interface UpListener {
        void onUp();
    }

    /**
     * 手指按在该View时的回调
     *
     * @see PressListener
     */
    public interface PressListener {
        void onPressed(MotionEvent evt);
    }

    /**
     * 手指长按该View时回调
     */
    public interface StartDragListener {
        void startDrag(MotionEvent evt);
    }

    /**
     * 移动时回调
     *
     * @see StartDragListener
     */
    public interface DragMoveListener {
        void onMove(MotionEvent evt);
    }

    public interface ClickListener {
        void onClick(MotionEvent evt);
    }

}
