package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.widget.Toast;

/** Short tips shown to the user as a toast (a message, a refusal or a failure). */
public final class TipsHelper {

    private TipsHelper() {
    }

    public static void show(Context context, CharSequence message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showTips(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showTip(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showMessage(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showError(Context context, CharSequence message) {
        show(context, message);
    }
}
