package cn.branonex.drivingtest.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns a chapter name into text that is safe inside a preference key.
 */
public class ChapterTextUtils {

    /** URL-encoded (UTF-8) chapter name; "" for null. */
    public static String encode(String chapter) {
        if (chapter == null) {
            return "";
        }
        try {
            return URLEncoder.encode(chapter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return chapter;
        }
    }

    /** Key of a question category named by its tag. */
    public static String getCategoryId(String tag) {
        return encode(tag);
    }
}
