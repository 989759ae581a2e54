package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * Stops a phone call from being offered on a device that cannot place one.
 */
public class CallGuard {

    /**
     * True when the device has no telephony or no dialer, so the caller must not offer a call;
     * with {@code showTip} the user is told why.
     */
    public static boolean shouldIntercept(Context context, boolean showTip) {
        if (context == null) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        boolean canCall = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")).resolveActivity(pm) != null;
        if (!canCall && showTip) {
            ToastUtils2.show("当前设备不支持拨打电话");
        }
        return !canCall;
    }

    /** True when there is no network, so a consultation on the web cannot open; the user is told why. */
    public static boolean shouldInterceptWeb(Context context) {
        if (context == null) {
            return true;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils2.show("网络不可用，请稍后再试");
            return true;
        }
        return false;
    }
}
