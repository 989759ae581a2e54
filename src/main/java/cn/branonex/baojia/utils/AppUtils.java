package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/** Module-wide checks of the app around it. */
public final class AppUtils {
    private AppUtils() {
    }

    /** The module can keep data: it runs with an app context. */
    public static boolean isAvailable(Context context) {
        return context != null && context.getApplicationContext() != null;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system's notification settings of the app with the given package. */
    public static void openNotificationSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static final String PREFS = "baojia_app";

    /** Whether the compare tab shows its count; it is turned off once the compare tab is opened. */
    public static boolean isComparePointVisible(android.content.Context context) {
        return context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).getBoolean("compare_point", true);
    }

    public static void setComparePointVisible(android.content.Context context, boolean visible) {
        context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).edit().putBoolean("compare_point", visible).apply();
    }
}
