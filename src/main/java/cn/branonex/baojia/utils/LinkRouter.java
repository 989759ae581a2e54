package cn.branonex.baojia.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.baojia.SchemeHandler;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;

/**
 * Opens the links of the car-price screens: the module's own links (see {@link SchemeHandler})
 * here, every other link (web pages, other modules) through the host app.
 */
public final class LinkRouter {
    /** The host app; null when the module runs without one. */
    public static AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);
    /** The host app's tab bar, when it shows the module's tools tab; none is set by default. */
    public static TabBadgeView tabBadgeView;

    private LinkRouter() {
    }

    /** Shows a count on a tab of the host app. */
    public interface TabBadgeView {
        void setTabBadge(String tabId, int count);
    }

    public static boolean open(Context context, String url, String title) {
        return open(context, url, title, null);
    }

    /** False when the link is empty or nothing can open it. */
    public static boolean open(Context context, String url, String title, Bundle extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (SchemeHandler.handle(context, Uri.parse(url))) {
            return true;
        }
        if (courierClient != null) {
            courierClient.openUrl(context, url, title, extras);
            return true;
        }
        return false;
    }

    public static boolean openLink(Context context, String url, String title) {
        return open(context, url, title, null);
    }

    public static boolean openLink(Context context, String url, String title, Bundle extras) {
        return open(context, url, title, extras);
    }

    public static boolean openLinkWithBundle(Context context, String url, String title, Bundle extras) {
        return open(context, url, title, extras);
    }

    public static boolean openWithExtras(Context context, String url, String title, Bundle extras) {
        return open(context, url, title, extras);
    }

    public static boolean handle(Context context, String url, String title) {
        return open(context, url, title, null);
    }
}
