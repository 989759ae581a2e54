package com.dratetia.libraries.clcommunity.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

/** Facts the community's video addresses carry. */
public final class VideoUtils {
    private VideoUtils() {
    }

    /**
     * The facts in a video file's name after its base name, separated by '_': for
     * {@code .../clip_15_640x360.mp4} they are "15" (the length in seconds) and "640x360" (its size).
     * Null when the name carries none.
     */
    public static String[] parseVideoInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        String[] parts = (dot > 0 ? name.substring(0, dot) : name).split("_");
        return parts.length < 2 ? null : Arrays.copyOfRange(parts, 1, parts.length);
    }
}
