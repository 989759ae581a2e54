package com.dratetia.support.clutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, icon tint and height. "Dark mode" here means dark icons and text in the
 * status bar (for light backgrounds).
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Dark status bar icons when {@code dark}, light ones otherwise. */
    public static void setDarkMode(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Dark status bar icons when {@code darkFont}, light ones otherwise. */
    public static void setStatusBarStyle(Activity activity, boolean darkFont) {
        setDarkMode(activity, darkFont);
    }

    /** A light status bar (so dark icons) when {@code light}. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        setDarkMode(activity, light);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Lays the content out behind a transparent status bar, with dark icons when {@code darkFont}. */
    public static void setTranslucentStatus(Activity activity, boolean darkFont) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
        setDarkMode(activity, darkFont);
    }

    /** Lays the content out behind the status bar when {@code immersive}. */
    public static void setImmersive(Activity activity, boolean immersive) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(immersive ? decor.getSystemUiVisibility() | flags
                : decor.getSystemUiVisibility() & ~flags);
    }

    /** Dark status bar icons (for a light bar) when {@code light}. */
    public static void setLightMode(Activity activity, boolean light) {
        setDarkMode(activity, light);
    }

    /** Whether the status bar can be drawn over (Android 6 and above), so content may lie under it. */
    public static boolean isAboveM() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /** The status bar's colour, with the content laid out behind it. */
    public static void setStatusBarBackgroundColor(Activity activity, int color) {
        setImmersive(activity, true);
        setStatusBarColor(activity, color);
    }

    /** Light status bar text and icons (over a dark page) when {@code light}, dark ones otherwise. */
    public static void changeStatusBarTextColor(Activity activity, boolean light) {
        setDarkMode(activity, !light);
    }

    /** A toolbar drawn under a transparent status bar: its top is padded by the bar's height. */
    public static void setFixedToolbarSize(Activity activity, View toolbar) {
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + getStatusBarHeight(activity),
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
