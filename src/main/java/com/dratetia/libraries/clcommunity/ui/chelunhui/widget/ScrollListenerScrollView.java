/*
 * ScrollView that reports each scroll position change to one optional listener, passing itself
 * with the new and old offsets.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenerScrollView extends ScrollView {

    private OnScrollViewListener listener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // Super runs first so the view's own handling is done before the listener sees the change.
        // With no listener set, nothing is called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(this, l, t, oldl, oldt);
        }
    }


    public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerScrollView(Context context) {
        super(context);
    }

    /**
     * Holds only one listener: a new call replaces the old one, and null stops the callbacks.
     */
    public void setOnScrollViewListener(OnScrollViewListener scrollListener) {
        this.listener = scrollListener;
    }


    public interface OnScrollViewListener {

        /**
         * x and y are the new horizontal and vertical scroll offsets, and oldx and oldy are the
         * previous ones.
         */
        void onScroll(ScrollView bottomScroll, int x, int y, int oldx, int oldy);
    }
}
