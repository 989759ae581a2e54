package cn.branonex.wzsearch.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import cn.branonex.drivingtest.app.JKApplication;

import java.util.UUID;

/**
 * Device facts the app hands to partner pages: an install id of the app's own (a random UUID
 * kept in the app's preferences, not a hardware id), the app version and the phone's make and
 * system version.
 */
public final class LoanDataCollectHelper {

    private static final String PREFS = "loan_data";
    private static final String KEY_UUID = "uuid";

    private LoanDataCollectHelper() {
    }

    /** The app's install id, created on first use. */
    public static synchronized String getUUID() {
        SharedPreferences prefs = JKApplication.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /** versionName of the installed app, "" if unknown. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The summary as a JSON object string; null without a context. */
    public static String getLoanDataBase(Context context) {
        if (context == null) {
            return null;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("uuid", getUUID());
            data.put("app_version", getAppVersion(context));
            data.put("os", "android");
            data.put("os_version", Build.VERSION.RELEASE);
            data.put("brand", Build.BRAND);
            data.put("model", Build.MODEL);
            return data.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
