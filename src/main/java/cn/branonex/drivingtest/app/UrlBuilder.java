package cn.branonex.drivingtest.app;

import android.net.Uri;

import cn.branonex.drivingtest.api.ApiClient;

/** Addresses of the app's web pages. */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** The page that upgrades the class of the sign-up order. */
    public static String getUpgradeUrl(String orderId) {
        return ApiClient.WEB_BASE_URL + "apply/upgrade?order_id=" + Uri.encode(orderId);
    }
}
