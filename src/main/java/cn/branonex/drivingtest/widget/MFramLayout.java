/*
 * Frame layout whose vertical scrollability follows its first child when that child is an
 * ObservableRecyclerView. This lets a parent tell whether the list has moved away from its top.
 * With any other first child, or with no children, the frame's own answer is used.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.dratetia.libraries.clui.ParallaxHeaderViewPager.widget.ObservableRecyclerView;

public class MFramLayout extends FrameLayout {

    public MFramLayout(Context context) {
        super(context);
    }

    public MFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public MFramLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For the list case the direction argument is ignored. The answer is true only when the list
     * has child views and its tracked scroll offset is above zero, e.g. an offset of 0 gives false
     * in both directions.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view != null && (view instanceof ObservableRecyclerView)) {
                ObservableRecyclerView recyclerView = (ObservableRecyclerView) view;
                return recyclerView.getChildCount() > 0 && recyclerView.getCurrentScrollY() > 0;
            }
        }
        return super.canScrollVertically(direction);
    }
}
