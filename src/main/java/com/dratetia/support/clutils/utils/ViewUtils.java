package com.dratetia.support.clutils.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/** Small view helpers of the libraries' rows. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /** Lets touches up to the given distances outside the view reach it (through its parent). */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.left -= left;
            bounds.top -= top;
            bounds.right += right;
            bounds.bottom += bottom;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }

    /** The view's height as it would measure unconstrained (before it is laid out). */
    public static int getViewHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    public static int getViewWidth(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }
}
