package cn.branonex.drivingtest.utils;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's dialogs, built in its dialog style, and those the old-style screens share. */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A spinner dialog with the wait text; the caller shows and dismisses it. */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setCancelable(false);
        return dialog;
    }

    public static AlertDialog.Builder builder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
