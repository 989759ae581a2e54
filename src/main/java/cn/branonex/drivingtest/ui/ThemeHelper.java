package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import cn.branonex.drivingtest.R;

/**
 * Themes of the question screens: three colour schemes (standard, eye protection, night), each
 * in three font sizes, as the DrivingTheme styles. The helper knows the theme in use and reads
 * that theme's attributes (tBg, tNavBack, ...) for views that are recoloured without recreating
 * the screen.
 */
public final class ThemeHelper {
    private static ThemeHelper instance;

    private final Context context;
    private int currentStyle = R.style.DrivingTheme;

    /** What a theme switch changes: the colour scheme or the font size. */
    public enum ChangeType {
        Theme,
        FontSize
    }

    /** The nine themes; value is what is stored in preferences. */
    public enum ThemeItem {
        DrivingTheme(0, R.style.DrivingTheme),
        DrivingTheme_Large(1, R.style.DrivingTheme_Large),
        DrivingTheme_SuperLarge(2, R.style.DrivingTheme_SuperLarge),
        DrivingTheme_ProtectEyes(3, R.style.DrivingTheme_ProtectEyes),
        DrivingTheme_ProtectEyes_Large(4, R.style.DrivingTheme_ProtectEyes_Large),
        DrivingTheme_ProtectEyes_SuperLarge(5, R.style.DrivingTheme_ProtectEyes_SuperLarge),
        DrivingTheme_Nightly(6, R.style.DrivingTheme_Nightly),
        DrivingTheme_Nightly_Large(7, R.style.DrivingTheme_Nightly_Large),
        DrivingTheme_Nightly_SuperLarge(8, R.style.DrivingTheme_Nightly_SuperLarge);

        private final int value;
        private final int styleId;

        ThemeItem(int value, int styleId) {
            this.value = value;
            this.styleId = styleId;
        }

        public int getValue() {
            return value;
        }

        public int getStyleId() {
            return styleId;
        }

        /**
         * The theme stored as value; a style id is also recognised. Anything else gives the
         * standard theme.
         */
        public static ThemeItem fromValue(int value) {
            for (ThemeItem item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            for (ThemeItem item : values()) {
                if (item.styleId == value) {
                    return item;
                }
            }
            return DrivingTheme;
        }
    }

    private ThemeHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ThemeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeHelper(context);
        }
        return instance;
    }

    /** The style of the theme now in use. */
    public synchronized void setCurrentTheme(int styleId) {
        currentStyle = styleId;
    }

    /** A switch to another theme; the screen then recolours its views from the new attributes. */
    public synchronized void changeTheme(int styleId, ChangeType kind) {
        currentStyle = styleId;
    }

    /** The resource (drawable, colour, selector) the theme in use gives the attribute, or 0. */
    public synchronized int getResourceId(int attr) {
        TypedArray array = context.obtainStyledAttributes(currentStyle, new int[]{attr});
        try {
            return array.getResourceId(0, 0);
        } finally {
            array.recycle();
        }
    }

    /** The colour the theme in use gives the attribute, or 0 (transparent). */
    public synchronized int getColor(int attr) {
        TypedArray array = context.obtainStyledAttributes(currentStyle, new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /** Sets the background resource; a missing view or resource changes nothing. */
    public static void setBackground(View view, int resId) {
        if (view != null && resId != 0) {
            view.setBackgroundResource(resId);
        }
    }
}
