package cn.branonex.drivingtest.config;

import android.text.TextUtils;

import cn.branonex.drivingtest.onlineconfig.ConfigManager;

/**
 * Keys of the app's preferences. It is also the type of the common store that the accessors of
 * {@link AppPrefs} hand out, so callers may hold the store under this name.
 */
public class PrefKeys extends CommonPrefs {
    /** Prefix of keys of flags tied to one feature (e.g. a menu icon's red dot). */
    public static final String KEY_PREFIX = "prefs_flag_";
    /** Prefix of the developer test switches ("1", "2", "3", ...). */
    public static final String TEST_FUN_PREFIX = "test_fun_";
    public static final String KEY_USER_SYNCED = "prefs_user_synced";
    public static final String KEY_WRONG_GUIDE_TIME = "wrong_practise_guide_time";
    public static final String KEY_SHOW_WRONG_COUNT = "show_wrong_count";
    /** Random play of the light simulation: how many lights a round plays, and the pause (s) between them. */
    public static final String RANDOM_PLAY_COUNT = "random_play_count";
    public static final String RANDOM_PLAY_INTERVAL = "random_play_interval";
    public static final String DEFAULT_RANDOM_PLAY_INTERVAL = "3";
    /** Whether new wrong questions and favourites show a red dot. */
    public static final String KEY_SHOW_RED_DOT = "show_red_dot";
    public static final String KEY_PASS_CARD_GUIDE_SHOWN = "pass_card_guide_shown";
    public static final String LEARN_STAGE = "prefs_learn_stage";
    public static final String KEY_LEARN_STAGE = LEARN_STAGE;
    /** The learner's stage by subject (1 to 4, 5 licensed): the same value as the learning stage. */
    public static final String KEY_SUBJECT = LEARN_STAGE;
    public static final String PERSON_CENTER_USER_INFO = "person_center_user_info";
    public static final String PERSON_CENTER_INFO = PERSON_CENTER_USER_INFO;
    public static final String KEY_PERSON_CENTER_INFO = PERSON_CENTER_USER_INFO;
    public static final String HAS_SENT_TOPIC = "has_sent_topic";
    public static final String RATING_PROMPT_DISABLED = "rating_prompt_disabled";
    public static final String WRONG_PRACTICE_ENTERED = "wrong_practice_entered";
    public static final String ALL_WRONG_ENTERED = WRONG_PRACTICE_ENTERED;
    public static final String WRONG_TIP_SHOWN = "wrong_vip_tip_shown";
    public static final String WRONG_TIP_SHOW_COUNT = "wrong_vip_tip_show_count";
    public static final String VIP_THEME_IDS_COURSE_ONE = "vip_theme_ids_course_1";
    /** Prefix (then the course) of the key naming the VIP stage's record table. */
    public static final String VIP_STAGE_KEY_PREFIX = "vip_stage_table_";
    public static final String VIP_THEME_IDS_COURSE_OTHER = "vip_theme_ids_course_4";
    /** Format of the key of a subject's exam statistics settings (argument: the subject). */
    public static final String EXAM_STATS_KEY_FORMAT = "exam_stats_%d";
    /** Prefix (then the subject) of the ids answered right in the first VIP mock exam, and of its saved flag. */
    public static final String VIP_RIGHT_IDS = "vip_right_ids_";
    public static final String VIP_RIGHT_IDS_SAVED = "vip_right_ids_saved_";

    PrefKeys() {
    }

    /** An id is valid when it is set and not a placeholder ("0", "null"). */
    public static boolean isValid(String id) {
        return !TextUtils.isEmpty(id) && !"0".equals(id) && !"null".equalsIgnoreCase(id);
    }

    /** Whether the safe-driving practice's introduction was shown. */
    public boolean isSafeCommonSenseDialogShown() {
        return getBoolean("safe_common_sense_dialog_shown", false);
    }

    public void setSafeCommonSenseDialogShown(boolean shown) {
        putBoolean("safe_common_sense_dialog_shown", shown);
    }

    /** The located district, as the location prefs keep it ("" before a fix). */
    public String getAreaName() {
        return AppPrefs.getLocationPrefs().getString("pre_location_district", "");
    }

    /** The learner agreed to consult a school's adviser once, so the class pages ask no more. */
    public void setIsZixun(boolean zixun) {
        putBoolean("KEY_IS_ZIXUN", zixun);
    }

    /** The page of the "you fail, we pay" offer, as the online configuration gives it ("" for none). */
    public static String getFailPayUrl() {
        String url = ConfigManager.getInstance().getValue("fail_pay_url");
        return url == null ? "" : url;
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void saveValue(String key, int value) {
        putInt(key, value);
    }

    public void saveCarType(int carType) {
        putInt(KEY_CAR_TYPE, carType);
    }

    /** Drops the stored exam statistics of every course (they belong to the licence class's questions). */
    public void clear() {
        android.content.SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith("exam_stats_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** Remembers that a video download was queued, so the download notice shows. */
    public void setDownloadNotice(boolean notice) {
        putBoolean("download_notice", notice);
    }

    /** Reads come straight from the preferences file, so no copy is kept to drop. */
    public void clearCache() {
    }

    /** How the video lists are sorted: 0 by the server's order (the only one the download table keeps). */
    public int getOrderColumn() {
        return getInt("video_order_column", 0);
    }
}
