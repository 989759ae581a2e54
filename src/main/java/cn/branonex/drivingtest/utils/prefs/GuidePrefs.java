package cn.branonex.drivingtest.utils.prefs;

import android.content.Context;

/** Whether the older series page's one-time tip is still to be shown. */
public final class GuidePrefs {
    private static final String FILE = "guide_prefs";
    private static final String KEY_SHOWN = "carinfo_guide_shown";

    private GuidePrefs() {
    }

    public static boolean shouldShowGuide(Context context) {
        return !context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false);
    }

    public static void setGuideShown(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
    }
}
