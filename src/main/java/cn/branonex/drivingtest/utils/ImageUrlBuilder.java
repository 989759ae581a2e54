package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.drivingtest.model.forum.ImageSize;

/**
 * Addresses of resized pictures on the image server, which takes the wanted size as query
 * parameters: {@code w} and {@code h} in pixels and {@code mode} (1 = crop to fill the box,
 * 2 = fit inside it). Local paths and other schemes are left unchanged.
 */
public class ImageUrlBuilder {

    /** Picture kind 4: user avatars, requested at {@link #AVATAR_SIZE} px square. */
    public static final int TYPE_AVATAR = 4;
    static final int AVATAR_SIZE = 200;

    /** The address of the picture at the size of its kind; kinds without a size are unchanged. */
    public static String build(int type, String url) {
        if (type == TYPE_AVATAR) {
            return getThumbUrl(new ImageSize(AVATAR_SIZE, AVATAR_SIZE), url, 1);
        }
        return url;
    }

    /** Same as {@link #build(int, String)}. */
    public static String buildSizedUrl(int type, String url) {
        return build(type, url);
    }

    /** Same as {@link #build(int, String)}. */
    public static String getSizedUrl(int type, String url) {
        return build(type, url);
    }

    public static String buildUrl(int type, String url) {
        return build(type, url);
    }

    public static String getThumbUrl(ImageSize size, String url, int mode) {
        if (TextUtils.isEmpty(url) || size == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("w", String.valueOf(size.width))
                .appendQueryParameter("h", String.valueOf(size.height))
                .appendQueryParameter("mode", String.valueOf(mode))
                .build().toString();
    }

    /** The size, shrunk in proportion when it is wider than the screen. */
    public static ImageSize fitSize(Context context, ImageSize size) {
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        if (size.width <= screen || size.width <= 0) {
            return size;
        }
        return new ImageSize(screen, Math.round(size.height * (screen / (float) size.width)));
    }

    /** The length in seconds that a video address carries in its "duration" parameter; 0 without one. */
    public static int parseDuration(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return 0;
        }
        String value = Uri.parse(videoUrl).getQueryParameter("duration");
        return ContentUtils.parseInt(value, 0);
    }

    public static int getDuration(String videoUrl) {
        return parseDuration(videoUrl);
    }
}
