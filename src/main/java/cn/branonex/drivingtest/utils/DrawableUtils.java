package cn.branonex.drivingtest.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Plain shapes built in code.
 */
public class DrawableUtils {

    /** A rectangle of the given colour with rounded corners (radius in px). */
    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
