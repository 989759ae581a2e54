package cn.branonex.drivingtest.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * Whether the user allows this app's notifications, and the settings page to change it.
 */
public class NotificationUtils {

    public static boolean isNotificationEnabled() {
        Context context = JKApplication.instance();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isEnabled() {
        return isNotificationEnabled();
    }

    /** Opens the app's notification settings (the app details page where that page is missing). */
    public static void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppSettingsLauncher.openSettings(context);
        }
    }

    public static void openSettings(Context context) {
        openNotificationSettings(context);
    }
}
