package cn.branonex.drivingtest.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks and edits of web addresses.
 */
public class UrlHelper {

    /** The address without the named query parameter (all its values); the address itself when it has no query. */
    public static String removeQueryParameter(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQuery() == null) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (!key.equals(name)) {
                for (String value : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        }
        return builder.build().toString();
    }

    public static String removeParam(String url, String name) {
        return removeQueryParameter(url, name);
    }

    /** True for http and https addresses. */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** True for an http or https address that names a host. */
    public static boolean isValidUrl(String url) {
        return isHttpUrl(url) && !TextUtils.isEmpty(Uri.parse(url.trim()).getHost());
    }
}
