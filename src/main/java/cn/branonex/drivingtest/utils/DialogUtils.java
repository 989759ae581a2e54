package cn.branonex.drivingtest.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's dialogs, built in its dialog style. */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static AlertDialog.Builder builder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
