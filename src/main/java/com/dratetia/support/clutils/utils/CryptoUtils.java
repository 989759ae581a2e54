package com.dratetia.support.clutils.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashes of the request signs. */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static final class HASH {
        private HASH() {
        }

        public static String md5(String text) {
            return md5(text.getBytes(StandardCharsets.UTF_8));
        }

        /** Lower-case hex MD5 of the bytes. */
        public static String md5(byte[] bytes) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
                StringBuilder hex = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
