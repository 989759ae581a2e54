package cn.branonex.baojia.utils;

import cn.branonex.baojia.model.AspectRatio;

/** An image's size, read from its address (see {@link ImageUrlUtils}). */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static AspectRatio getAspectRatio(String url) {
        return ImageUrlUtils.parseSize(url);
    }

    public static AspectRatio getImageSize(String url) {
        return ImageUrlUtils.parseSize(url);
    }
}
