package cn.branonex.baojia.utils;

import androidx.viewpager.widget.ViewPager;

/** Lets a finished screen's pager drop its pages. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void release(ViewPager pager) {
        if (pager != null) {
            pager.clearOnPageChangeListeners();
            pager.setAdapter(null);
        }
    }
}
