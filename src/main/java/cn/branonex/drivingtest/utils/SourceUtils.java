package cn.branonex.drivingtest.utils;

import android.text.TextUtils;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;

/**
 * Names of the places a VIP purchase starts from ("科一主入口", "科四考试首页", "我的", ...).
 */
public class SourceUtils {

    private static final String[] SUBJECT_PREFIXES = {"科一", "科二", "科三", "科四"};
    static final String KEY_SCENE = "scene_key_";

    /** The source without its subject prefix, e.g. "科一主入口" -> "主入口"; "" for null. */
    public static String normalize(String source) {
        if (source == null) {
            return "";
        }
        String s = source.trim();
        for (String prefix : SUBJECT_PREFIXES) {
            if (s.startsWith(prefix)) {
                return s.substring(prefix.length());
            }
        }
        return s;
    }

    /**
     * The payment scene key configured online for the source ("scene_key_&lt;normalized source&gt;");
     * "" when none is configured.
     */
    public static String getSceneKey(String source) {
        String normalized = normalize(source);
        if (TextUtils.isEmpty(normalized)) {
            return "";
        }
        String key = ConfigManager.getInstance().getValue(JKApplication.instance(), KEY_SCENE + normalized);
        return key == null ? "" : key;
    }
}
