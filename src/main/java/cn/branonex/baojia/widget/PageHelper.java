package cn.branonex.baojia.widget;

import android.app.Activity;

/** Page-wide settings of a screen: whether its loading dialog may be cancelled. */
public class PageHelper {
    private final Activity activity;
    private boolean cancelable = true;

    public PageHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
