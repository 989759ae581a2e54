package cn.branonex.drivingtest.widget;

import android.view.View;

/**
 * Fills one page of a {@link FlipperView} from its item.
 */
public interface FlipperViewBinder<T> {
    void bind(View view, int position, T model);
}
