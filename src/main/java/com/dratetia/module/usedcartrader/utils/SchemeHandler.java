package com.dratetia.module.usedcartrader.utils;

import android.content.Context;
import android.net.Uri;

import com.dratetia.module.usedcartrader.ui.activity.MerchantActivity;

/**
 * The used-car module's links, {@code autopaiwz://usedcartrader/<page>}: {@code merchant?id=} a
 * merchant's shop. Every other link is left to the app's other handlers.
 */
public final class SchemeHandler {
    static final String SCHEME = "autopaiwz";
    static final String HOST = "usedcartrader";

    private SchemeHandler() {
    }

    /** True when the link is the module's and its page was opened. */
    public static boolean handle(Context context, Uri uri) {
        if (context == null || uri == null || !SCHEME.equalsIgnoreCase(uri.getScheme())
                || !HOST.equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "");
        if ("merchant".equals(path)) {
            // the page itself refuses a missing id
            String id = uri.getQueryParameter("id");
            MerchantActivity.Companion.enterActivity(context, id == null ? "" : id);
            return true;
        }
        return false;
    }
}
