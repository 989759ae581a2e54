package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;

/** Facts about the installed app that requests carry. */
public final class AndroidUtils {
    private AndroidUtils() {
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /** The store channel the manifest names ({@code UMENG_CHANNEL} meta-data), or "". */
    public static String getUmengChannel(Context context) {
        return getAppMetaData(context, "UMENG_CHANNEL", "");
    }

    /**
     * The device's IMEI; apps may not read it on the Android versions this app targets, so this is
     * always empty and requests go without it.
     */
    public static String getImei(Context context) {
        return "";
    }

    /** The apk's channel, as its manifest names it. */
    public static String getApkChannel(Context context) {
        return getUmengChannel(context);
    }

    /** A meta-data value of the app's manifest, or the default. */
    public static String getAppMetaData(Context context, String key, String defValue) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? defValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return defValue;
        }
    }

    /** The device's MAC address: Android keeps it from apps, so there is none. */
    public static String getLocalMacAddress(Context context) {
        return null;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's width and height in pixels. */
    public static Pair<Integer, Integer> getDeviceWHPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
