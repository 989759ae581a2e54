package cn.branonex.baojia.utils;

import android.text.TextUtils;

import cn.branonex.baojia.model.AspectRatio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Image addresses that carry their size: ".../name_WxH.png" (e.g. "tag_36x12.png"). A size is
 * asked of the image server by putting it before the extension: "car.jpg" at 100x100 is
 * "car_100x100.jpg".
 */
public final class ImageUrlUtils {
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.\\w+$");

    private ImageUrlUtils() {
    }

    /** The size in the address; 0 x 0 when it has none. */
    public static AspectRatio parseSize(String url) {
        if (!TextUtils.isEmpty(url)) {
            Matcher m = SIZE.matcher(url);
            if (m.find()) {
                return new AspectRatio(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            }
        }
        return new AspectRatio(0, 0);
    }

    /** The address of the image at the given size; quality 0 keeps the server's. */
    public static String resize(AspectRatio size, String url, int quality) {
        int dot = url.lastIndexOf('.');
        if (dot <= url.lastIndexOf('/')) {
            return url;
        }
        String sized = url.substring(0, dot) + "_" + size.width + "x" + size.height + url.substring(dot);
        return quality > 0 ? sized + "?q=" + quality : sized;
    }
}
