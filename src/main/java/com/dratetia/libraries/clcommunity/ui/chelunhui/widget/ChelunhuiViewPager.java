/*
 * ViewPager whose user paging can be switched off; while off, it consumes no touches and drops
 * every scrollTo call, including those the pager makes itself.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ChelunhuiViewPager extends ViewPager {

    private boolean dragDisabled;

    /**
     * Passing true disables dragging; false restores it.
     */
    public void setDrag(boolean drag) {
        this.dragDisabled = drag;
    }

    public ChelunhuiViewPager(Context context) {
        super(context);
    }

    public ChelunhuiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragDisabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (dragDisabled) {
            return;
        }
        super.scrollTo(x, y);
    }
}
