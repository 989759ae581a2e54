package cn.branonex.drivingtest.utils;

import android.app.Activity;

import com.dratetia.support.clutils.utils.StatusBarUtil;

/** Another name callers use for {@link StatusBarUtil}: {@code true} means dark status bar icons. */
public class StatusBarUtil2 {

    public static void setDarkMode(Activity activity, boolean dark) {
        StatusBarUtil.setDarkMode(activity, dark);
    }

    public static void setDarkStatusBar(Activity activity, boolean dark) {
        StatusBarUtil.setDarkMode(activity, dark);
    }

    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        StatusBarUtil.setDarkMode(activity, dark);
    }

    public static void setTranslucentStatus(Activity activity, boolean darkFont) {
        StatusBarUtil.setTranslucentStatus(activity, darkFont);
    }
}
