package cn.branonex.drivingtest.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of Universal Image Loader used across lists.
 */
public class ImageOptionsFactory {

    private static DisplayImageOptions defaultOptions;

    /** Memory and disk cached, RGB 565 (no transparency needed for photos). */
    public static DisplayImageOptions createDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions createDisplayOptions() {
        return createDefaultOptions();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return getDefaultOptions();
    }

    public static synchronized DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = createDefaultOptions();
        }
        return defaultOptions;
    }
}
