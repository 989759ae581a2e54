package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the school and coach screens. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
