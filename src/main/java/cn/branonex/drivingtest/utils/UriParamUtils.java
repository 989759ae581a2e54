package cn.branonex.drivingtest.utils;

import android.net.Uri;

/**
 * Query parameters of link Uris.
 */
public class UriParamUtils {

    /** The Uri with the parameter set to the value (an earlier value of it is replaced). */
    public static Uri appendParam(Uri uri, String key, String value) {
        if (uri == null || key == null) {
            return uri;
        }
        if (uri.isOpaque()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String v : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, v);
                }
            }
        }
        return builder.appendQueryParameter(key, value).build();
    }
}
