package cn.branonex.baojia.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** The image loading options of the car screens: cached in memory and on disk. */
public final class ImageOptions {
    private static DisplayImageOptions options;

    private ImageOptions() {
    }

    public static DisplayImageOptions defaultOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return options;
    }

    public static DisplayImageOptions getDefaultOptions() {
        return defaultOptions();
    }
}
