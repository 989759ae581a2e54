package cn.branonex.drivingtest.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Lets go of the pictures a closed screen's views still hold. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Clears the picture of every image view in the tree. */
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
