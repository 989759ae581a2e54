/*
 * Resizes itself once, when attached to a window, from the natural sizes of its two children: its
 * width and height become the first child's plus four fifths of the second's. Each child is
 * measured with unconstrained specs, and the result is written into this layout's own layout
 * params.
 */
package cn.branonex.drivingtest.widget.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RightCornerFrameLayout extends FrameLayout {

    public RightCornerFrameLayout(Context context) {
        super(context);
    }

    public RightCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightCornerFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    private void adjustSize() {
        // Only exactly two children are handled; any other count leaves the layout params
        // untouched.
        if (this.getChildCount() != 2) {
            return;
        }
        int width = measureWidth(this.getChildAt(0));
        int height = measureHeight(this.getChildAt(0));
        // Example: a 100x40 first child and a 20x20 second give 100+16 by 40+16, that is 116x56;
        // the four fifths uses integer division.
        width += measureWidth(this.getChildAt(1)) * 4 / 5;
        height += measureHeight(this.getChildAt(1)) * 4 / 5;

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // By attach time the view has layout params from its parent, and adjustSize overwrites
        // them.
        adjustSize();
    }

    private int measureWidth(View v) {
        // UNSPECIFIED specs measure the child at its natural size, ignoring this layout's bounds,
        // and each helper measures the child again.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        return v.getMeasuredWidth();
    }

    private int measureHeight(View v) {
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        return v.getMeasuredHeight();
    }
}
