package cn.branonex.drivingtest.utils;

import android.content.Context;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/** Toast shortcuts of the older screens; they show through {@link ToastUtils2}. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        ToastUtils2.show(text);
    }

    public static void show(Context context, CharSequence text) {
        ToastUtils2.show(text);
    }
}
