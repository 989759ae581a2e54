package com.dratetia.libraries.clui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialogs, in the app's theme. */
public final class AlertDialogHelper {
    private AlertDialogHelper() {
    }

    public static AlertDialog.Builder builder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
