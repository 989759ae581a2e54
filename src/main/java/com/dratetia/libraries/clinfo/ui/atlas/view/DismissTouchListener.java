package com.dratetia.libraries.clinfo.ui.atlas.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the dismiss view up or down with the finger; let go past a quarter of its height, the
 * screen closes, else the view goes back.
 */
public class DismissTouchListener implements View.OnTouchListener {

    public interface DismissCallback {
        void close();

        void onDismissProgress(float progress, int dismiss);
    }

    private final View dismissView;
    private final DismissCallback callback;
    private float startY;
    private boolean tracking;

    public DismissTouchListener(View dismissView, DismissCallback callback, AtlasViewCallback viewCallback) {
        this.dismissView = dismissView;
        this.callback = callback;
    }

    private int dismissDistance() {
        return Math.max(1, dismissView.getHeight() / 4);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                tracking = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float moved = event.getRawY() - startY;
                    dismissView.setTranslationY(moved);
                    callback.onDismissProgress(moved, dismissDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (Math.abs(dismissView.getTranslationY()) > dismissDistance()) {
                        callback.close();
                    } else {
                        dismissView.setTranslationY(0);
                        callback.onDismissProgress(0, dismissDistance());
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
