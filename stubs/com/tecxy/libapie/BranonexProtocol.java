package com.tecxy.libapie;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's native signing library (its .so cannot be had): each sign is the
 * lower-case hex MD5 of a per-kind name and the content, so a signed request carries a sign that
 * depends on what it sends, as the native one does. The stand-in server does not check it.
 */
public final class BranonexProtocol {
    private BranonexProtocol() {
    }

    public static void init(Context context) {
    }

    public static String generateDratetiaSign(Context context, String content) {
        return sign("dratetia", content);
    }

    public static String generateQueryViolationsSign(Context context, String content) {
        return sign("violation", content);
    }

    public static String generateCommonSign(Context context, String content) {
        return sign("common", content);
    }

    public static String generateTokenSign(Context context, String content) {
        return sign("token", content);
    }

    public static String generateDrivingTestSign(Context context, String content) {
        return sign("drivingtest", content);
    }

    private static String sign(String kind, String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((kind + ":" + content).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
