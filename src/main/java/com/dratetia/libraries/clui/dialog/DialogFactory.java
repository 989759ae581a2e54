package com.dratetia.libraries.clui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builders of the app's plain alert dialogs, in the app's dialog theme.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static AlertDialog.Builder newAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
