package cn.branonex.drivingtest.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog builder (AppCompat style).
 */
public class AlertDialogBuilder {

    public static AlertDialog.Builder newBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder create(Context context) {
        return new AlertDialog.Builder(context);
    }
}
