package cn.branonex.drivingtest.utils;

import android.view.View;

/** Sets a view's background from a drawable resource or a colour. */
public class ViewBackgroundUtils {

    public static void setBackground(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }
}
