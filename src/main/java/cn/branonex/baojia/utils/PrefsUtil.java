package cn.branonex.baojia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.baojia.model.ApplyLoanInfo;

import com.dratetia.support.clutils.utils.StatusBarUtil;
import com.google.gson.Gson;

/** The car-price module's saved values (one preferences file). */
public final class PrefsUtil {
    private static final String FILE = "baojia_prefs";
    private static final String KEY_LOAN_INFO = "apply_loan_info";
    private static final String KEY_VERIFIED_PHONE = "verified_phone";
    private static final String KEY_SCROLL_TIP = "scroll_tip_shown";

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    /** The loan applicant's details last filled in; null before the first time. */
    public static ApplyLoanInfo getLoanInfo(Context context) {
        String json = getString(context, KEY_LOAN_INFO, null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ApplyLoanInfo.class);
    }

    public static ApplyLoanInfo getApplyLoanInfo(Context context) {
        return getLoanInfo(context);
    }

    public static void saveLoanInfo(Context context, ApplyLoanInfo info) {
        putString(context, KEY_LOAN_INFO, new Gson().toJson(info));
    }

    /** Remembers the phone number whose code the user has entered. */
    public static void saveVerifiedPhone(Context context, String phone) {
        putString(context, KEY_VERIFIED_PHONE, phone);
    }

    public static boolean isPhoneVerified(Context context, String phone) {
        return !TextUtils.isEmpty(phone) && phone.equals(getString(context, KEY_VERIFIED_PHONE, null));
    }

    /** The brand list shows its "scroll for more" tip until the first scroll. */
    public static boolean shouldShowScrollTip(Context context) {
        return !prefs(context).getBoolean(KEY_SCROLL_TIP, false);
    }

    public static void setScrollTipShown(Context context) {
        prefs(context).edit().putBoolean(KEY_SCROLL_TIP, true).apply();
    }

    /** Dark status bar icons when {@code dark}. */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        StatusBarUtil.setDarkMode(activity, dark);
    }
}
