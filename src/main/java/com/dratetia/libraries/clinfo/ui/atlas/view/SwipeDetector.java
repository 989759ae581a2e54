package com.dratetia.libraries.clinfo.ui.atlas.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Tells once a gesture's way (up, down, left or right) when it has moved past the touch slop. */
public abstract class SwipeDetector {

    public enum SwipeDirection {
        UP, DOWN, LEFT, RIGHT
    }

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean detected;

    public SwipeDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void onSwipe(SwipeDirection direction);

    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                detected = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (detected) {
                    break;
                }
                float dx = event.getX() - startX;
                float dy = event.getY() - startY;
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                detected = true;
                if (Math.abs(dx) > Math.abs(dy)) {
                    onSwipe(dx > 0 ? SwipeDirection.RIGHT : SwipeDirection.LEFT);
                } else {
                    onSwipe(dy > 0 ? SwipeDirection.DOWN : SwipeDirection.UP);
                }
                break;
            default:
                break;
        }
    }
}
