// Stand-in for androidx.core.widget.FixedSwipeRefreshLayout, a pull-to-refresh layout that is not
// part of AndroidX and that no registry serves. It is the served SwipeRefreshLayout under this
// name; its OnRefreshListener is SwipeRefreshLayout.OnRefreshListener.
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FixedSwipeRefreshLayout extends SwipeRefreshLayout {

    public FixedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public FixedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
