/*
 * GridView that measures to the full height of its content so it can sit inside a scrolling
 * parent. It also refuses touch gestures that start in the gaps between items, so the parent
 * handles those.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 避免和父ListView冲突
 *
 */
public class AvoidConflictGridView extends GridView {

    public AvoidConflictGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AvoidConflictGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvoidConflictGridView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, whose top two bits hold
        // the mode. With AT_MOST the grid reports the height of all its rows instead of scrolling
        // internally.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        // Returning false on ACTION_DOWN means the rest of that gesture is not sent here. A
        // gesture that starts on an item still reaches super, even if it later crosses a gap.
        if (position == INVALID_POSITION && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 如果点的是GridView的空隙，则不传递事件给GridView
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    private NoItemClickListener noItemClickListener;

    public interface NoItemClickListener {
        void onNoItemClick();
    }

    /**
     * 设置空白处的点击事件监听
     */
    public void setOnNoItemClickListener(NoItemClickListener noItemClickListener) {
        this.noItemClickListener = noItemClickListener;
    }

}
