package cn.branonex.drivingtest.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Lets go of the pictures a closing screen's views hold. */
public final class ViewRecycleUtils {

    private ViewRecycleUtils() {
    }

    /** Clears the picture of each image view in the view and below it; a null view is left alone. */
    public static void recycle(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycle(group.getChildAt(i));
            }
        }
    }
}
