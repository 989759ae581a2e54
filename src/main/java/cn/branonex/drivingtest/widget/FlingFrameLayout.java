package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame that floats (raised, with a shadow) over the content below it while it is set floating. */
public class FlingFrameLayout extends FrameLayout {

    public FlingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightFloating(boolean floating) {
        setElevation(floating ? 4 * getResources().getDisplayMetrics().density : 0);
    }
}
