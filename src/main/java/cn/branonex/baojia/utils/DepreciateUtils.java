package cn.branonex.baojia.utils;

import android.content.Context;

import cn.branonex.baojia.ui.DepreciateActivity;

/** Opens the module's price cuts for the host app. */
public final class DepreciateUtils {
    private DepreciateUtils() {
    }

    public static void show(Context context) {
        DepreciateActivity.enter(context, "", "");
    }
}
