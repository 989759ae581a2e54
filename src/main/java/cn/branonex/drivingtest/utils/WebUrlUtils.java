package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;

/**
 * Addresses of the app's web pages: which are the app's own, the parameters they carry from the
 * app, and the instructions a page address gives to the web screens.
 *
 * Own pages get the common parameters {@link #PARAM_VERSION}, {@link #PARAM_CAR_TYPE},
 * {@link #PARAM_CITY_ID} and, when signed in, {@link #PARAM_TOKEN}; shared links drop them again.
 * A page address may carry {@link #PARAM_CLOSE} (1 close the nearest web screen, 2 close every web
 * screen, 3 close every screen but the main one) and {@link #PARAM_AUTO_REFRESH} ("1": reload the
 * page when the screen comes back).
 */
public class WebUrlUtils {

    public static final String PARAM_VERSION = "cl_version";
    public static final String PARAM_CAR_TYPE = "cl_car_type";
    public static final String PARAM_CITY_ID = "cl_city_id";
    public static final String PARAM_TOKEN = "ac_token";
    public static final String PARAM_CLOSE = "cl_close_type";
    public static final String PARAM_AUTO_REFRESH = "cl_auto_refresh";

    private static final String[] COMMON_PARAMS = {PARAM_VERSION, PARAM_CAR_TYPE, PARAM_CITY_ID, PARAM_TOKEN};
    private static final String WEB_ACTIVITY = "cn.branonex.drivingtest.ui.WebActivity";

    /** True when the address is a page of the app's own web hosts. */
    public static boolean isInternalUrl(String url) {
        if (!UrlHelper.isValidUrl(url)) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost();
        return host.equalsIgnoreCase(hostOf(ApiClient.WEB_BASE_URL)) || host.equalsIgnoreCase(hostOf(ApiClient.VIP_BASE_URL));
    }

    /** Adds the common parameters (those not present yet) to an own page; other addresses are unchanged. */
    public static String appendCommonParams(Context context, String url) {
        if (!isInternalUrl(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        add(builder, uri, PARAM_VERSION, AppVersionUtils.getVersionName(context));
        add(builder, uri, PARAM_CAR_TYPE, String.valueOf(AppPrefs.getIns().getCarType()));
        add(builder, uri, PARAM_CITY_ID, AppPrefs.getIns().getCityId());
        if (AppPrefs.getUserPrefs().isLogin()) {
            add(builder, uri, PARAM_TOKEN, AppPrefs.getUserPrefs().getToken());
        }
        return builder.build().toString();
    }

    /** The address without the common parameters (for links that are shared). */
    public static String removeCommonParams(String url) {
        String result = url;
        for (String name : COMMON_PARAMS) {
            result = UrlHelper.removeQueryParameter(result, name);
        }
        return result;
    }

    /** The close instruction of the address (see the class comment); 0 for none. */
    public static int getCloseType(String url) {
        String value = param(url, PARAM_CLOSE);
        int type = ContentUtils.parseInt(value, 0);
        return type >= 1 && type <= 3 ? type : 0;
    }

    public static int getUrlType(String url) {
        return getCloseType(url);
    }

    public static boolean isAutoRefresh(String url) {
        return "1".equals(param(url, PARAM_AUTO_REFRESH));
    }

    /** True when the screen is a web screen (so a close instruction applies to it). */
    public static boolean isWebActivity(Activity activity) {
        for (Class<?> c = activity == null ? null : activity.getClass(); c != null; c = c.getSuperclass()) {
            if (WEB_ACTIVITY.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean canClose(Activity activity) {
        return isWebActivity(activity) && !activity.isFinishing();
    }

    /** True when the page address can be shared (an http or https address). */
    public static boolean checkShareUrl(String url) {
        return UrlHelper.isValidUrl(url);
    }

    private static void add(Uri.Builder builder, Uri uri, String name, String value) {
        if (!TextUtils.isEmpty(value) && uri.getQueryParameter(name) == null) {
            builder.appendQueryParameter(name, value);
        }
    }

    private static String param(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }

    private static String hostOf(String baseUrl) {
        String host = baseUrl == null ? null : Uri.parse(baseUrl).getHost();
        return host == null ? "" : host;
    }
}
