package cn.branonex.baojia.utils;

import androidx.viewpager.widget.ViewPager;

/** Lets a finished screen's pager drop its pages (see {@link ViewUtils}). */
public final class ViewPagerUtils {
    private ViewPagerUtils() {
    }

    public static void release(ViewPager pager) {
        ViewUtils.release(pager);
    }
}
