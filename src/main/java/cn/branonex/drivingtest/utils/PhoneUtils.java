package cn.branonex.drivingtest.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * Dialling and the app store page of this app.
 */
public class PhoneUtils {

    /** Opens the dialler with the number filled in (the user places the call). */
    public static void call(Context context, String number) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtils2.show("暂无联系电话");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.show("没有找到电话程序");
        }
    }

    /** Same as {@link #call}. */
    public static void callPhone(Context context, String number) {
        call(context, number);
    }

    /** Same as {@link #call}. */
    public static void dial(Context context, String number) {
        call(context, number);
    }

    /** Opens this app's page in an app store, to rate it. */
    public static void openAppMarket(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.show("没有找到应用市场");
        }
    }

    /** "Encourage us": rate the app in an app store. */
    public static void openHearten(Context context) {
        openAppMarket(context);
    }
}
