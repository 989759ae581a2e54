/*
 * A LinearLayout that passes every size change, with the new and old width and height, to at most
 * one listener, which setSoftListener sets and clearSoftListener removes.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.RestrictTo;

import com.dratetia.support.clutils.utils.DipUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ResizeLinearLayout extends LinearLayout {

    /**
     * This public field is the same one setSoftListener assigns.
     */
    public OnSizeChangedListener sizeListener;
    /**
     * 100 dp converted to pixels once, when the class is loaded.
     */
    public static final int defaultHeight = DipUtils.dip2px(100);


    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener runs after the superclass has handled the change. On the first layout the
        // old width and height are 0.
        if (sizeListener != null) {
            sizeListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged2(int w, int h, int oldw, int oldh);
    }

    /**
     * 设置显示键盘监听
     */
    public void setSoftListener(OnSizeChangedListener listener) {
        this.sizeListener = listener;
    }

    /**
     * 清除监听
     */
    public void clearSoftListener() {
        this.sizeListener = null;
    }

}
