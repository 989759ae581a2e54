package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.widget.Toast;

/** Short messages of the libraries' screens. */
public final class TipsToast {
    private TipsToast() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** A message that something failed or was refused. */
    public static void showError(Context context, String message) {
        show(context, message);
    }

    /** A message for the user (null shows nothing). */
    public static void showMessage(Context context, String message) {
        if (message != null) {
            show(context, message);
        }
    }

    /** Same as {@link #show(Context, String)}. */
    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
