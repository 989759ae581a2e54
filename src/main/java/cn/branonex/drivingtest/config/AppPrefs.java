package cn.branonex.drivingtest.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.LearnActivityInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.NoGgStatus;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.question.PracticeParams;
import cn.branonex.drivingtest.model.question.PracticeStatistic;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;

/**
 * The app's preferences: one SharedPreferences file whose keys the whole app shares. The static
 * accessors hand out views of it under the names callers use: the common store
 * ({@link PrefKeys}, a {@link CommonPrefs}), the account ({@link UserPref}) and the location ({@link LocationPrefs});
 * every view reads and writes the same keys. Typed members keep their values under fixed keys.
 */
public class AppPrefs {
    static final String FILE = "app_prefs";

    static final String KEY_CAR_TYPE = "prefs_car_type";
    static final String KEY_CERT_TYPE = "prefs_cert_type";
    static final String KEY_CITY_ID = "prefs_city_id";
    static final String KEY_CITY_NAME = "prefs_city_name";
    static final String KEY_PROVINCE_ID = "prefs_province_id_new";
    static final String KEY_UID = "user_id";
    static final String KEY_NICK_NAME = "nick_name";
    static final String KEY_AVATAR = "avatar";
    static final String KEY_TOKEN = "prefs_ac_token";
    static final String KEY_RF_TOKEN = "prefs_rf_token";
    static final String KEY_TOKEN_EXPIRE = "prefs_token_expire";
    static final String KEY_USER_INFO = "prefs_user_info";
    static final String KEY_BIND_INFO = "prefs_my_coach_info";
    static final String KEY_STUDENT_ID = "prefs_student_id";
    static final String KEY_SCHOOL_ID = "prefs_school_id";
    static final String KEY_SCHOOL_CITY_ID = "prefs_school_city_id";
    static final String KEY_SCHOOL_COMMENT_STATE = "prefs_school_comment_state";
    static final String KEY_VIP_SOURCE = "prefs_vip_source";
    static final String KEY_COACH_HINT = "prefs_coach_hint_visible";
    static final String KEY_NEED_FOLLOW_COACH = "prefs_need_follow_coach";
    static final String KEY_COLLECTION_TIP = "prefs_collection_tip";

    /** Keys of the signed-in account, dropped by {@link UserPref#clear()} on logout. */
    static final String[] ACCOUNT_KEYS = {
            KEY_UID, KEY_NICK_NAME, KEY_AVATAR, KEY_TOKEN, KEY_RF_TOKEN, KEY_TOKEN_EXPIRE, KEY_USER_INFO, KEY_BIND_INFO,
            KEY_STUDENT_ID, KEY_SCHOOL_ID, KEY_SCHOOL_CITY_ID, KEY_SCHOOL_COMMENT_STATE, KEY_VIP_SOURCE, KEY_COACH_HINT,
            KEY_NEED_FOLLOW_COACH, KEY_COLLECTION_TIP, "is_bind_sc_coach", "sc_coach_token",
            "sc_bind_status", "sc_bind_coachphone", "sc_bind_coachid", "prefs_vip_status_open", "prefs_no_gg_status"};

    private static final Gson GSON = new Gson();

    private static PrefKeys common;
    private static UserPref user;
    private static LocationPrefs location;

    protected final SharedPreferences sp;
    private final Context app;

    protected AppPrefs() {
        app = JKApplication.getAppContext();
        sp = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The preferences file itself, to listen to its changes. */
    public SharedPreferences getPreferences() {
        return sp;
    }

    /** A store of an application that is no longer the running one (a test host starts one per test). */
    private static boolean stale(AppPrefs prefs) {
        return prefs == null || prefs.app != JKApplication.getAppContext();
    }

    // ---- the common store, under the names callers use ----

    public static synchronized PrefKeys getInstance() {
        if (stale(common)) {
            common = new PrefKeys();
        }
        return common;
    }

    public static PrefKeys getIns() {
        return getInstance();
    }

    public static PrefKeys getDefault() {
        return getInstance();
    }

    public static PrefKeys getDefaultPrefs() {
        return getInstance();
    }

    public static PrefKeys defaultPrefs() {
        return getInstance();
    }

    public static PrefKeys common() {
        return getInstance();
    }

    public static PrefKeys commonPrefs() {
        return getInstance();
    }

    /** The store of the settings the server configures. */
    public static PrefKeys config() {
        return getInstance();
    }

    public static PrefKeys getCommonPrefs() {
        return getInstance();
    }

    public static PrefKeys getCommonPref() {
        return getInstance();
    }

    public static PrefKeys getPrefKeys() {
        return getInstance();
    }

    public static PrefKeys getPrefs() {
        return getInstance();
    }

    public static PrefKeys app() {
        return getInstance();
    }

    public static PrefKeys getAppPref() {
        return getInstance();
    }

    public static PrefKeys main() {
        return getInstance();
    }

    public static PrefKeys online() {
        return getInstance();
    }

    public static PrefKeys getCityPrefs() {
        return getInstance();
    }

    public static PrefKeys getSystemPrefs() {
        return getInstance();
    }

    public static PrefKeys getGuidePrefs() {
        return getInstance();
    }

    public static PrefKeys getRefreshPrefs() {
        return getInstance();
    }

    public static PrefKeys getTipsPrefs() {
        return getInstance();
    }

    public static PrefKeys getVipPrefs() {
        return getInstance();
    }

    public static PrefKeys getStagePrefs() {
        return getInstance();
    }

    public static PrefKeys getAnswerPrefs() {
        return getInstance();
    }

    public static PrefKeys getPracticePrefs() {
        return getInstance();
    }

    public static PrefKeys practice() {
        return getInstance();
    }

    public static PrefKeys practicePrefs() {
        return getInstance();
    }

    public static PrefKeys getProgressInstance() {
        return getInstance();
    }

    public static PrefKeys getLessonPrefs() {
        return getInstance();
    }

    public static PrefKeys getUserConfig() {
        return getInstance();
    }

    public static PrefKeys getExamPrefs() {
        return getInstance();
    }

    public static PrefKeys getMainPrefs() {
        return getInstance();
    }

    // ---- the account ----

    public static synchronized UserPref getUserPrefs() {
        if (stale(user)) {
            user = new UserPref();
        }
        return user;
    }

    public static UserPref getUserPref() {
        return getUserPrefs();
    }

    public static UserPref user() {
        return getUserPrefs();
    }

    public static UserPref getAccount() {
        return getUserPrefs();
    }

    public static UserPref userPref() {
        return getUserPrefs();
    }

    /** The preferences of the current sign-in (how the user signed in, what was agreed to). */
    public static PrefKeys sessionPref() {
        return getInstance();
    }

    public static LocationPrefs locationPref() {
        return getLocationPrefs();
    }

    public static UserPref getAccountPrefs() {
        return getUserPrefs();
    }

    // ---- the location ----

    public static synchronized LocationPrefs getLocationPrefs() {
        if (stale(location)) {
            location = new LocationPrefs();
        }
        return location;
    }

    /** The settings kept across accounts (the privacy agreement's tick), in the common store. */
    public static PrefKeys getGlobalPrefs() {
        return getCommonPref();
    }

    public static LocationPrefs getLocationPref() {
        return getLocationPrefs();
    }

    public static LocationPrefs getLocation() {
        return getLocationPrefs();
    }

    public static LocationPrefs location() {
        return getLocationPrefs();
    }

    public static LocationPrefs cityPrefs() {
        return getLocationPrefs();
    }

    // ---- plain values ----

    public String getString(String key, String defValue) {
        try {
            return sp.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        try {
            return sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        try {
            return sp.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    /** Stores a coordinate (degrees) under the key. */
    public void putCoordinate(String key, double value) {
        putString(key, String.valueOf(value));
    }

    protected double getCoordinate(String key) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected <T> T getJson(String key, Class<T> type) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    protected void putJson(String key, Object value) {
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            putString(key, GSON.toJson(value));
        }
    }

    protected static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // ---- licence class, city and exam settings ----

    /** The chosen licence class: 1 car, 2 bus, 4 truck, 8 motorcycle; -1 while none is chosen. */
    public int getCarType() {
        return getInt(KEY_CAR_TYPE, -1);
    }

    /** The licence class as the video-skill API names it. */
    public String getCarTypeKey() {
        switch (getCarType()) {
            case 2:
                return "bus";
            case 4:
                return "truck";
            case 8:
                return "moto";
            default:
                return "car";
        }
    }

    /** The exam rules in force follow the licence class (small car when none is chosen). */
    public int getExamType() {
        int carType = getCarType();
        return carType <= 0 ? 1 : carType;
    }

    public int getLicenseType() {
        return getExamType();
    }

    public int getCourseMode() {
        return getExamType();
    }

    public int getPassScoreConfig() {
        return getExamType();
    }

    /** The licence code of the chosen class (1 for small car C1/C2). */
    public int getCertType() {
        return getInt(KEY_CERT_TYPE, 1);
    }

    public int getCertTypeCode() {
        return getCertType();
    }

    /** The learner's stage, as chosen in the profile. */
    public int getUserType() {
        return getInt(PrefKeys.LEARN_STAGE, 0);
    }

    public String getCityId() {
        return getString(KEY_CITY_ID, null);
    }

    public String getCityName() {
        return getString(KEY_CITY_NAME, null);
    }

    public String getProvinceId() {
        return getString(KEY_PROVINCE_ID, null);
    }

    public String getCityListCache() {
        return getString("city_list_cache", null);
    }

    public void setCityListCache(String json) {
        putString("city_list_cache", json);
    }

    public void setCityChanged(boolean changed) {
        putBoolean("city_changed", changed);
    }

    public void setCityRefreshRequired(boolean required) {
        putBoolean("city_refresh_required", required);
    }

    /** City of the local question bank (the province's id when one is chosen, else the city's). */
    public String getLocalBankCityId() {
        String provinceId = getProvinceId();
        return PrefKeys.isValid(provinceId) ? provinceId : getCityId();
    }

    public boolean isLocalBankTipShown(String cityId, int subject) {
        return getBoolean("local_bank_tip_" + cityId + "_" + subject, false);
    }

    public void setLocalBankTipShown(String cityId, int subject, boolean shown) {
        putBoolean("local_bank_tip_" + cityId + "_" + subject, shown);
    }

    /** The subject the user studies now (1 or 4). */
    public int getCurrentSubject() {
        return getInt("current_subject", 1);
    }

    public void saveCourseType(int courseType) {
        putInt("current_subject", courseType);
    }

    public void setCourseType(int courseType) {
        saveCourseType(courseType);
    }

    public long getCourseOneExamTime() {
        return getLong("course_one_exam_time", 0);
    }

    public long getCourseFourExamTime() {
        return getLong("course_four_exam_time", 0);
    }

    public int getLastVersionCode() {
        return getInt("last_version_code", -1);
    }

    public void setLastVersionCode(int versionCode) {
        putInt("last_version_code", versionCode);
    }

    /** Version of the help video last shown at start-up. */
    public int getUpdateHelpVersion() {
        return getInt("update_help_version", 0);
    }

    public boolean isEnrollTabHidden() {
        return !getBoolean("show_enroll_tab", true);
    }

    /** Stores the server's switch of the sign-up tab ("1" shown, "0" hidden). */
    public void setShowEnrollTab(String show) {
        putBoolean("show_enroll_tab", !"0".equals(show));
    }

    public int getFullCourseSupport() {
        return getInt("full_course_support", 0);
    }

    public int getAdFlag() {
        return getInt("ad_flag", 0);
    }

    public int getSprintShareState() {
        return getInt("sprint_share_state", 0);
    }

    // ---- practice and exam records ----

    /** The order-practice counts of a subject, as last stored (empty counts when none). */
    public PracticeParams getPracticeParams(int subject) {
        PracticeParams params = getJson("practice_params_" + subject, PracticeParams.class);
        return params != null ? params : new PracticeParams();
    }

    public PracticeStatistic getPracticeStatistic(int subject) {
        PracticeStatistic statistic = getJson("exam_statistic_" + subject, PracticeStatistic.class);
        return statistic != null ? statistic : new PracticeStatistic();
    }

    public void saveExamStatistic(PracticeStatistic statistic, int subject) {
        putJson("exam_statistic_" + subject, statistic);
        putLong("last_exam_time", System.currentTimeMillis() / 1000);
    }

    public long getTotalExamTime() {
        return getLong("total_exam_time", 0);
    }

    public void saveTotalExamTime(long minutes) {
        putLong("total_exam_time", minutes);
    }

    public long getLastExamTime() {
        return getLong("last_exam_time", 0);
    }

    public long getLastPracticeTime() {
        return getLong("last_practice_time", 0);
    }

    public int getWrongCount(int subject) {
        return getInt("wrong_count_" + subject, 0);
    }

    public int getFavoriteCount(int subject) {
        return getInt("favorite_count_" + subject, 0);
    }

    public int getNewWrongCount(int subject) {
        return getInt("new_wrong_count_" + subject, 0);
    }

    public int getNewFavoriteCount(int subject) {
        return getInt("new_favorite_count_" + subject, 0);
    }

    public void markWrongRead(int subject, String chapter) {
        putLong("wrong_read_time_" + subject + chapter, System.currentTimeMillis() / 1000);
    }

    public void markFavoriteRead(int subject, String chapter) {
        putLong("favorite_read_time_" + subject + chapter, System.currentTimeMillis() / 1000);
    }

    public void markNewWrongViewed(int subject, String chapter) {
        putInt("new_wrong_count_" + subject, 0);
    }

    public void markNewFavoriteViewed(int subject, String chapter) {
        putInt("new_favorite_count_" + subject, 0);
    }

    public void markSubjectOnePracticed(int subject) {
        putBoolean("subject_one_practiced_" + subject, true);
    }

    public void markSubjectFourPracticed(int subject) {
        putBoolean("subject_four_practiced_" + subject, true);
    }

    /** The page a practice over a named set of questions was left at, -1 when none. */
    public int getPosition(String name) {
        return getInt("practice_position_" + name, -1);
    }

    public void savePosition(int position, String name) {
        putInt("practice_position_" + name, position);
    }

    public int getLastPosition(PracticeMode mode, int subject) {
        return getInt("last_position_" + mode.index() + "_" + subject, -1);
    }

    public void saveLastPosition(PracticeMode mode, int subject, int position) {
        putInt("last_position_" + mode.index() + "_" + subject, position);
    }

    public int getRememberPosition(PracticeMode mode, int subject) {
        return getLastPosition(mode, subject);
    }

    public void saveRememberPosition(PracticeMode mode, int subject, int position) {
        saveLastPosition(mode, subject, position);
    }

    public int getLastPosition(PracticeMode mode, int subject, String cateId) {
        return getInt("last_position_" + mode.index() + "_" + subject + "_" + cateId, -1);
    }

    public void saveLastPosition(PracticeMode mode, int subject, int position, String cateId) {
        putInt("last_position_" + mode.index() + "_" + subject + "_" + cateId, position);
    }

    /** Id of the last question seen in a mode (0 when none). */
    public int getLastQuestionId(PracticeMode mode, int subject) {
        return getInt("last_question_" + mode.index() + "_" + subject, 0);
    }

    public int getLastQuestionId(int course, String chapter, boolean newWrong) {
        return getInt(wrongKey("last_wrong_question_", course, chapter, newWrong), 0);
    }

    public int getLastCreateTime(int course, String chapter, boolean newWrong) {
        return getInt(wrongKey("last_wrong_time_", course, chapter, newWrong), 0);
    }

    public void saveLastQuestion(int course, int questionId, int createTime, String chapter,
                                 boolean newWrong) {
        sp.edit().putInt(wrongKey("last_wrong_question_", course, chapter, newWrong), questionId)
                .putInt(wrongKey("last_wrong_time_", course, chapter, newWrong), createTime)
                .apply();
    }

    public int getFavoriteProgress(int course, String chapter, boolean newFavorite) {
        return getInt(wrongKey("favorite_progress_", course, chapter, newFavorite), 0);
    }

    public void saveFavoriteProgress(int course, int createTime, String chapter, boolean newFavorite) {
        putInt(wrongKey("favorite_progress_", course, chapter, newFavorite), createTime);
    }

    private static String wrongKey(String prefix, int course, String chapter, boolean fresh) {
        return prefix + course + "_" + (chapter == null ? "" : chapter) + (fresh ? "_new" : "");
    }

    public boolean isFastEnterEnabled() {
        return getBoolean("fast_enter_enabled", true);
    }

    public String getFastEnterTips() {
        return getString("fast_enter_tips", null);
    }

    public void setFastEnterTips(String json) {
        putString("fast_enter_tips", json);
    }

    public void saveFastEnterTips(String json) {
        setFastEnterTips(json);
    }

    public String getRightQuestionIds(int subject) {
        return getString("right_question_ids_" + subject, "");
    }

    public void saveRightQuestionIds(String ids, int subject) {
        putString("right_question_ids_" + subject, ids);
    }

    // ---- the sprint and VIP mock exams ----

    /** Ids answered in the sprint exams of subject one (comma separated). */
    public String getSprintAnsweredIdsSubject1() {
        return getString("sprint_answered_ids_1", "");
    }

    public void setSprintAnsweredIdsSubject1(String ids) {
        putString("sprint_answered_ids_1", ids);
    }

    /** Ids answered in the sprint exams of subject four (comma separated). */
    public String getSprintAnsweredIdsSubject4() {
        return getString("sprint_answered_ids_4", "");
    }

    public void setSprintAnsweredIdsSubject4(String ids) {
        putString("sprint_answered_ids_4", ids);
    }

    /** How many times the VIP offer was shown on giving up a sprint exam. */
    public int getVipAdShowCount() {
        return getInt("vip_ad_show_count_sprint", 0);
    }

    public void setVipAdShowCount(int count) {
        putInt("vip_ad_show_count_sprint", count);
    }

    /** Same as {@link #isVipAdEnabled(int)}: not yet shown today. */
    public boolean canShowVipAd() {
        return isVipAdEnabled(0);
    }

    /** Same as {@link #markVipAdShown()}. */
    public void onVipAdShown() {
        markVipAdShown();
    }

    /** The ids of the city's local questions, as the question bank download stored them. */
    public String getLocalQuestionIds() {
        return getString("local_question_ids", "");
    }

    /** The licence class the app runs in (1 car, 4 truck, 8 motorcycle, 16 and up professional). */
    public int getAppModel() {
        return getCarType();
    }

    /** The licence class chosen, as the mock exam's done flags tell car (1) and truck (4). */
    public int getChoiceType() {
        return getCarType();
    }

    public void markCarExamDone(int subject) {
        putBoolean("car_exam_done_" + subject, true);
    }

    public void markTruckExamDone(int subject) {
        putBoolean("truck_exam_done_" + subject, true);
    }

    /** Which question bank the user practises (0 the national bank, 1 the local one). */
    public int getQuestionBankType() {
        return getInt("question_bank_type", 0);
    }

    public int getVipFlag() {
        return getInt("vip_flag", 0);
    }

    /** How many times the VIP offer was shown on a subject's exam page. */
    public int getVipAdShowCount(int course) {
        return getInt("vip_ad_show_count_" + course, 0);
    }

    public void setVipAdShowCount(int course, int count) {
        putInt("vip_ad_show_count_" + course, count);
    }

    /** The VIP offer is shown at most once a day. */
    public boolean isVipAdEnabled(int userType) {
        return !today().equals(getString("vip_ad_shown_day", null));
    }

    public void markVipAdShown() {
        putString("vip_ad_shown_day", today());
    }

    /** How often the practice result showed its buy-car offer. */
    public int getAdCount() {
        return getInt("practice_result_ad_count", 0);
    }

    public void setAdCount(int count) {
        putInt("practice_result_ad_count", count);
    }

    public int getSubject4ExamCount() {
        return getInt("subject4_exam_count", 0);
    }

    public void setSubject4ExamCount(int count) {
        putInt("subject4_exam_count", count);
    }

    public String getPracticeAdCloseDay() {
        return getString("practice_ad_close_day", null);
    }

    public void setPracticeAdCloseDay(String day) {
        putString("practice_ad_close_day", day);
    }

    public int getPracticeAdCloseTimes() {
        return getInt("practice_ad_close_times", 0);
    }

    public void setPracticeAdCloseTimes(int times) {
        putInt("practice_ad_close_times", times);
    }

    public void setVideoSkillIds1(List<?> ids) {
        putIds("video_skill_ids_1", ids);
    }

    public void setVideoSkillIds4(List<?> ids) {
        putIds("video_skill_ids_4", ids);
    }

    private void putIds(String key, List<?> ids) {
        if (ids == null) {
            sp.edit().remove(key).apply();
        } else {
            putString(key, TextUtils.join(",", ids));
        }
    }

    // ---- practice progress by chapter, category and local bank ----

    public int getLastIndex(PracticeMode mode, int subject) {
        return getInt("last_index_" + mode.index() + "_" + subject, 0);
    }

    public void saveLastIndex(PracticeMode mode, int subject, int index) {
        putInt("last_index_" + mode.index() + "_" + subject, index);
    }

    /** Keeps the page reached and, for the chapter, that page as the chapter's last one. */
    public void saveChapterProgress(int index, int subject, int chapter) {
        sp.edit().putInt("chapter_index_" + subject, index)
                .putInt("chapter_index_" + subject + "_" + chapter, index).apply();
    }

    /** The last page of the chapter, or of any chapter for chapter 0. */
    public int getChapterLastIndex(int subject, int chapter) {
        return getInt("chapter_index_" + subject + (chapter > 0 ? "_" + chapter : ""), 0);
    }

    public int getClassificationLastIndex(int subject, String categoryId) {
        return getInt("category_index_" + subject + "_" + categoryId, 0);
    }

    public void saveClassificationProgress(int subject, String categoryId, int index) {
        putInt("category_index_" + subject + "_" + categoryId, index);
    }

    /** The exam rules the mock exams follow (the licence class's). */
    public int getExamSubject() {
        return getExamType();
    }

    /** The question the VIP lesson practice was last answered at (0 when none). */
    public int getLastQuestionId() {
        return getInt("vip_lesson_last_question", 0);
    }

    public void setLastQuestionId(int questionId) {
        putInt("vip_lesson_last_question", questionId);
    }

    public void clearLastQuestionId() {
        sp.edit().remove("vip_lesson_last_question").apply();
    }

    /** Whether the local-bank tip of the city was shown for the subject. */
    public boolean hasLocalPractice(String cityId, int subject) {
        return getBoolean("local_practice_" + cityId + "_" + subject, false);
    }

    public void setLocalPractice(String cityId, int subject, boolean shown) {
        putBoolean("local_practice_" + cityId + "_" + subject, shown);
    }

    // ---- VIP stages ----

    public void setUnlockedStage(int stage) {
        putInt("vip_unlocked_stage", stage);
    }

    public void setStageChanged(boolean changed) {
        putBoolean("vip_stage_changed", changed);
    }

    /** "1" passed, "0" failed, null when the stage's test was not taken. */
    public String getStageTestResult(int course, int stage) {
        return getString("vip_stage_test_" + course + "_" + stage, null);
    }

    public void saveStageTestResult(int course, int stage, String result) {
        putString("vip_stage_test_" + course + "_" + stage, result);
    }

    public boolean isRefreshPending() {
        return getBoolean("vip_refresh_pending", false);
    }

    public void setRefreshPending(boolean pending) {
        putBoolean("vip_refresh_pending", pending);
    }

    public boolean isScrollToTopPending() {
        return getBoolean("scroll_to_top_pending", false);
    }

    public void setScrollToTopPending(boolean pending) {
        putBoolean("scroll_to_top_pending", pending);
    }

    public boolean isVideoTipShown() {
        return getBoolean("video_tip_shown", false);
    }

    public void setVideoTipShown(boolean shown) {
        putBoolean("video_tip_shown", shown);
    }

    // ---- system (light exam system) ----

    public String getSystemId() {
        return getString("system_id", null);
    }

    public void setSystemId(String systemId) {
        putString("system_id", systemId);
    }

    /** The light system's id, under the name the light and voice entries read it. */
    public String getClassName() {
        return getSystemId();
    }

    /** The road-test entry's visibility as configured (a View visibility; 8 hides it). */
    public int getRoadTestVisibility() {
        return getInt("road_test_visibility", 0);
    }

    /** The system the light and voice pages read from now on. */
    public void setCurrentSystemId(String systemId) {
        setSystemId(systemId);
    }

    public void setSystemUpdated(boolean updated) {
        putBoolean("system_updated", updated);
    }

    // ---- learning activity ----

    public int getLearnTime() {
        return getInt("learn_time", 0);
    }

    public LearnActivityInfo getLearnActivityInfo() {
        return getJson("learn_activity_info", LearnActivityInfo.class);
    }

    // ---- community ----

    public void clearFavorite(String tid) {
        if (TextUtils.equals(tid, getString("last_favorite_tid", null))) {
            sp.edit().remove("last_favorite_tid").remove("last_favorite_time")
                    .remove("last_favorite_title").apply();
        }
    }

    public void setLastFavoriteTid(String tid) {
        putString("last_favorite_tid", tid);
    }

    public void setLastFavoriteTime(long seconds) {
        putLong("last_favorite_time", seconds);
    }

    public void setLastFavoriteTitle(String title) {
        putString("last_favorite_title", title);
    }

    public void markFavoriteChanged() {
        putBoolean("favorite_changed", true);
    }

    public void markCollectRead() {
        putBoolean("favorite_changed", false);
    }

    public void saveLastForum(String name, String fid, int forumType) {
        sp.edit().putString("last_forum_name", name).putString("last_forum_fid", fid)
                .putInt("last_forum_type", forumType).apply();
    }

    public void setShowBindPopup(boolean show, String tips) {
        sp.edit().putBoolean("show_bind_popup", show).putString("bind_popup_tips", tips).apply();
    }

    public void setBindPopup(boolean show, String tips) {
        setShowBindPopup(show, tips);
    }

    // ---- account ----

    public String getUserId() {
        return getString(KEY_UID, "");
    }

    public String getUid() {
        return getUserId();
    }

    /** Key of the current user for per-user values: the user id, or "guest" when signed out. */
    public String getUserKey() {
        String uid = getUserId();
        return TextUtils.isEmpty(uid) ? "guest" : uid;
    }

    public String getToken() {
        return getString(KEY_TOKEN, "");
    }

    public String getAcToken() {
        return getToken();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(getUserId());
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public void saveToken(String acToken, String rfToken, long expire) {
        sp.edit().putString(KEY_TOKEN, acToken).putString(KEY_RF_TOKEN, rfToken)
                .putLong(KEY_TOKEN_EXPIRE, expire).apply();
    }

    public UserInfo getUserInfo() {
        return getJson(KEY_USER_INFO, UserInfo.class);
    }

    public UserInfo getCurrentUserInfo() {
        return getUserInfo();
    }

    /** The signed-in user's phone ("" when unknown). */
    public String getPhone() {
        UserInfo info = getUserInfo();
        return info == null || info.getPhone() == null ? "" : info.getPhone();
    }

    /** Stores the profile and takes its uid, nickname and avatar as the signed-in user's (web pages read them). */
    public void saveUserInfo(UserInfo info) {
        putJson(KEY_USER_INFO, info);
        if (info != null) {
            putString(KEY_NICK_NAME, info.getNick());
            putString(KEY_AVATAR, info.getAvatar());
        }
        if (info != null && !TextUtils.isEmpty(info.getUid())) {
            putString(KEY_UID, info.getUid());
        }
    }

    public SuperMyCoachInfo getBindInfo() {
        return getJson(KEY_BIND_INFO, SuperMyCoachInfo.class);
    }

    /** Stores the user's coach as the server sent it, with the bound flag and the coach token. */
    public void saveMyCoachInfo(SuperMyCoachInfo info) {
        putJson(KEY_BIND_INFO, info);
        if (info != null) {
            sp.edit().putBoolean("is_bind_sc_coach", info.isBindCoach())
                    .putString("sc_coach_token", info.token == null ? "" : info.token).apply();
        }
    }

    public String getCoachId() {
        return getString("sc_bind_coachid", "");
    }

    public boolean isCoachBound() {
        return getBoolean("is_bind_sc_coach", false);
    }

    public void clearCoachInfo() {
        sp.edit().remove(KEY_BIND_INFO).remove("sc_bind_coachid").remove("sc_bind_coachphone")
                .putBoolean("is_bind_sc_coach", false).apply();
    }

    public void clearBindCoachInfo() {
        clearCoachInfo();
    }

    public void setCoachHintVisible(boolean visible) {
        putBoolean(KEY_COACH_HINT, visible);
    }

    public void setNeedFollowCoach(boolean need) {
        putBoolean(KEY_NEED_FOLLOW_COACH, need);
    }

    public void clearCollectionTip() {
        sp.edit().remove(KEY_COLLECTION_TIP).apply();
    }

    public String getStudentId() {
        return getString(KEY_STUDENT_ID, "");
    }

    public String getSchoolId() {
        return getString(KEY_SCHOOL_ID, "");
    }

    public String getSchoolCityId() {
        return getString(KEY_SCHOOL_CITY_ID, "");
    }

    /** 1 when the user has commented on the bound school (from the school's bind info). */
    /** The user's ad-free service, as the server last told it. */
    public void saveNoGgStatus(NoGgStatus status) {
        putString("prefs_no_gg_status", GSON.toJson(status));
    }

    /** How the user signed in last: 1 WeChat, 2 SMS code. */
    public void setLoginMode(int mode) {
        putInt("login_mode", mode);
    }

    public int getLoginMode() {
        return getInt("login_mode", 0);
    }

    public int getSchoolCommentState() {
        return getInt(KEY_SCHOOL_COMMENT_STATE, 0);
    }

    public boolean isSchoolBound() {
        return !TextUtils.isEmpty(getSchoolId());
    }

    public String getVipSource() {
        return getString(KEY_VIP_SOURCE, "");
    }

    public void setCloseAll(int closeAll) {
        putInt("msg_close_all", closeAll);
    }

    public void setCloseAdGroup(int closeAdGroup) {
        putInt("msg_close_ad_group", closeAdGroup);
    }

    /** The best run of right answers: the same record as {@link #getMaxRightStreak()}. */
    public int getBestCorrectCount() {
        return getMaxRightStreak();
    }

    public void setBestCorrectCount(int count) {
        setMaxRightStreak(count);
    }

    public int getMaxRightStreak() {
        return getInt("max_right_streak", 0);
    }

    public void setMaxRightStreak(int streak) {
        putInt("max_right_streak", streak);
    }

    public int getMaxCorrectStreak() {
        return getMaxRightStreak();
    }

    // ---- location ----

    /** Stores a fix of the AMap location client (GCJ-02 coordinates and its address). */
    public void saveAmapLocation(AMapLocation loc) {
        if (loc == null) {
            return;
        }
        sp.edit().putString("pre_location_lat", String.valueOf(loc.getLatitude()))
                .putString("pre_location_lng", String.valueOf(loc.getLongitude()))
                .putString("pre_location_country", loc.getCountry())
                .putString("pre_location_province", loc.getProvince())
                .putString("pre_location_city", loc.getCity())
                .putString("pre_location_citycode", loc.getCityCode())
                .putString("pre_location_district", loc.getDistrict())
                .putString("pre_location_adcode", loc.getAdCode())
                .putString("pre_location_address", loc.getAddress())
                .apply();
    }

    /** Stores a fix of the Baidu location client (BD-09 coordinates). */
    public void saveBaiduLocation(BDLocation loc) {
        if (loc == null) {
            return;
        }
        putCoordinate("baidu_lat", loc.getLatitude());
        putCoordinate("baidu_lng", loc.getLongitude());
    }

    /** The last Baidu fix or the chosen city's centre (BD-09), or null when none is stored. */
    public LatLng getCachedLatLng() {
        double lat = getCoordinate("baidu_lat");
        double lng = getCoordinate("baidu_lng");
        return lat == 0 && lng == 0 ? null : new LatLng(lat, lng);
    }

    /** The last AMap fix (GCJ-02); (0, 0) stands for none, as its callers read it. */
    public LatLng getLatLng() {
        return new LatLng(getCoordinate("pre_location_lat"), getCoordinate("pre_location_lng"));
    }

    /** The point the user picked ("sel_lat"/"sel_lng"), else the last fix, else (0, 0). */
    public LatLng getSavedLatLng() {
        double lat = getCoordinate("sel_lat");
        double lng = getCoordinate("sel_lng");
        if (lat != 0 || lng != 0) {
            return new LatLng(lat, lng);
        }
        return getLatLng();
    }

    public String getProvince() {
        return getString("pre_location_province", null);
    }

    public String getCity() {
        return getString("pre_location_city", null);
    }

    /** The located city's code, "" before any location (requests send it as a form value). */
    public String getCityCode() {
        return getString("pre_location_citycode", "");
    }

    public String getDistrict() {
        return getString("pre_location_district", null);
    }

    public String getAddress() {
        return getString("pre_location_address", null);
    }

    /** The located province, city and district, as the coach forms name them. */
    public String getLocationProvince() {
        return getProvince();
    }

    public String getLocationCity() {
        return getCity();
    }

    public String getLocationDistrict() {
        return getDistrict();
    }

    /** The located city's code as a number, kept when the guide ends. */
    public void setCityCode(int cityCode) {
        putInt("prefs_city_code", cityCode);
    }

    public String getCsCityCode() {
        return getString("prefs_cs_city_code", null);
    }

    public String getCsCityName() {
        return getString("prefs_cs_city_name", null);
    }

    /** Province id and city name of the city found by locating, null until one was found. */
    public String getLocatedProvinceId() {
        return getString("located_province_id", null);
    }

    public String getLocatedCityName() {
        return getString("located_city_name", null);
    }

    // ---- sign-up, schools, coaches and appointments ----

    /** The common store, under the name the city and POI screens use. */
    public static PrefKeys getSettings() {
        return getInstance();
    }

    /** The app's city changed: screens showing city content reload it when next shown. */
    public void setCityPending(boolean pending) {
        putBoolean("city_pending", pending);
    }

    /** The chosen place (POI) changed: screens showing nearby content reload it when next shown. */
    public void setPoiPending(boolean pending) {
        putBoolean("poi_pending", pending);
    }

    /** The "others asked a price" bubble shows once a class. */
    public boolean shouldShowConsultPop(String classId) {
        return !getBoolean("consult_pop_" + classId, false);
    }

    public void setConsultPopShown(String classId) {
        putBoolean("consult_pop_" + classId, true);
    }

    /** Whether the learner was told once that the coach takes no more of their comments. */
    public boolean isCommentLimitToastShown() {
        return getBoolean("comment_limit_toast_shown", false);
    }

    public void setCommentLimitToastShown(boolean shown) {
        putBoolean("comment_limit_toast_shown", shown);
    }

    /** Whether a video download finished that the user has not looked at yet. */
    public boolean hasNewDownload() {
        return getBoolean("has_new_download", false);
    }

    // ---- the VIP purchase page and the sprint page ----

    /** A VIP course was paid on this device. */
    public void setVipPaid(boolean paid) {
        putBoolean("vip_paid", paid);
    }

    public static PrefKeys getSprintPrefs() {
        return getInstance();
    }

    /** The subject's exam day in seconds (the sprint pages store it in milliseconds). */
    public long getSubject1ExamTime() {
        return getCourseOneExamTime() / 1000;
    }

    public long getSubject4ExamTime() {
        return getCourseFourExamTime() / 1000;
    }

    /** The learner has told how the subject's exam went. */
    public boolean isSubject1ExamFeedback() {
        return getBoolean("sprint_exam_feedback_1", false);
    }

    public void setSubject1ExamFeedback(boolean told) {
        putBoolean("sprint_exam_feedback_1", told);
    }

    public boolean isSubject4ExamFeedback() {
        return getBoolean("sprint_exam_feedback_4", false);
    }

    public void setSubject4ExamFeedback(boolean told) {
        putBoolean("sprint_exam_feedback_4", told);
    }
}
