package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.widget.Toast;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/** Short notices of the sign-in and profile screens. */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(CharSequence text) {
        ToastUtils2.show(text);
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
