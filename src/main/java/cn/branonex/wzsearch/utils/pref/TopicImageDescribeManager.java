package cn.branonex.wzsearch.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the image descriptions of a topic being written that were not confirmed yet.
 */
public class TopicImageDescribeManager {

    static final String PREFS = "topic_image_describe";
    static final String KEY_DESCRIBE = "describe";

    public static void saveDescribe(Context context, String describe) {
        prefs(context).edit().putString(KEY_DESCRIBE, describe).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_DESCRIBE).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
