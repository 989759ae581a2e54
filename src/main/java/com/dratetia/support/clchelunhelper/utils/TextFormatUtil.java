/*
 * Lenient conversions from strings: the numeric parsers fall back to a default instead of
 * throwing, and the text helpers replace null or empty input with a substitute.
 */
package com.dratetia.support.clchelunhelper.utils;

import android.text.TextUtils;

public class TextFormatUtil {

    public static int strToInt(String str, int defaultValue) {
        int result = defaultValue;
        try {
            // A null or non-numeric string throws NumberFormatException here, so the default is
            // returned; for example, " 12" with a leading space gives the default.
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            //do nothing
        }
        return result;
    }

    public static int strToInt(String str) {
        return strToInt(str, 0);
    }

    public static Long strToLong(String str) {
        Long result = 0L;
        try {
            result = Long.parseLong(str);
        } catch (NumberFormatException e) {
            //do nothing
        }
        return result;
    }

    public static double strToDouble(String str) {
        double result = 0;
        try {
            // Double.parseDouble throws NullPointerException on null, which is why this catch is
            // broader than in the other parsers.
            result = Double.parseDouble(str);
        } catch (Exception e) {
            //do nothing
        }
        return result;
    }

    /**
     * 字符转字符, 若原字符为空, 则用另外字符代替
     *
     * @param str      原字符
     * @param strEmpty 代替字符
     */
    public static String strAvoidEmpty(String str, String strEmpty) {
        if (TextUtils.isEmpty(str)) {
            if (strEmpty == null) {
                strEmpty = "";
            }
            return strEmpty;
        }
        return str;
    }

    /**
     * 字符转字符, 若原字符为空, 则用空字符串代替
     *
     * @param str 原字符
     */
    public static String strAvoidNull(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * 判断字符是否为忽略的数字
     */
    public static boolean numStrIsEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        // Only the exact string "0" counts; "00" or "0.0" are not treated as empty.
        if ("0".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * 计算出语言的时长, 向上取整, 单位是毫秒,输出的时候 向上取整.
     * @return 重新生成展示的语音的时长, 已经向上取整
     */
    public static int formatVoiceTime(String stringSec) {

        // Float division followed by a ceiling gives whole seconds: "1500" becomes 2, "1000"
        // becomes 1, and unparsable input becomes 0.
        return (int) Math.ceil(strToInt(stringSec) * 1.0f / 1000.0f);
    }
}
