package cn.branonex.drivingtest.utils;

/** Tags that name a question category between screens. */
public class TagUtils {

    /** The tag of a category title: the title without surrounding blanks ("" for none). */
    public static String toTag(String title) {
        return title == null ? "" : title.trim();
    }
}
