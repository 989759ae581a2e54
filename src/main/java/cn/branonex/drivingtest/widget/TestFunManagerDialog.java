package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Test-function tools of debug builds; {@link Companion} checks and requests the permissions the
 * test overlay needs.
 */
public class TestFunManagerDialog {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /** Whether the app may draw over other apps (always true before Android 6). */
        public boolean hasOverlayPermission(Context context) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }

        /** Tells the user which permission is missing and opens its system settings page. */
        public void requestPermission(String permissionName, Activity activity) {
            Toast.makeText(activity, "请开启" + permissionName, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        }
    }
}
