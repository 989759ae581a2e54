package cn.branonex.drivingtest.utils;

import android.content.Context;

/** Addresses of the profile pictures: the server's, sized as avatars, or a picked file's. */
public final class ImageUrls {

    private ImageUrls() {
    }

    public static String getAvatarUrl(Context context, String url) {
        return ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR, url);
    }

    /** A server address as it is; a file path as a file address. */
    public static String getImageUrl(Context context, String url) {
        return url != null && url.startsWith("/") ? "file://" + url : url;
    }
}
