package cn.branonex.drivingtest.utils.session;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.RobotModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

/**
 * The opponent of the current random PK game (the robot user the server picked), kept for the
 * running process: the game and result screens read who it is, and report the game against it.
 */
public class UserSession {

    // ---- the signed-in account, as the forum's user screens read it (kept in the app's account preferences) ----

    public static final String KEY_UID = "user_id";
    public static final String KEY_NICK = "nick_name";
    public static final String KEY_NAME = KEY_NICK;
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_LEVEL = "user_level";

    public static boolean isLogin(Context context) {
        return AppPrefs.getUserPrefs().isLogin();
    }

    public static String getAcToken(Context context) {
        return AppPrefs.getUserPrefs().getToken();
    }

    public static String getToken(Context context) {
        return getAcToken(context);
    }

    public static UserInfo getUserInfo(Context context) {
        return AppPrefs.getUserPrefs().getUserInfo();
    }

    /** Stores the profile; its nickname, avatar, id and level become the session's. */
    public static void saveUserInfo(Context context, UserInfo info) {
        AppPrefs.getUserPrefs().saveUserInfo(info);
        AppPrefs.getUserPrefs().putInt(KEY_LEVEL, info.getLevel());
    }

    public static String getString(Context context, String key) {
        return AppPrefs.getUserPrefs().getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        AppPrefs.getUserPrefs().putString(key, value);
    }

    public static int getInt(Context context, String key) {
        return AppPrefs.getUserPrefs().getInt(key, 0);
    }

    private static final UserSession INSTANCE = new UserSession();

    private RobotModel robot;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public synchronized void saveRobotModel(RobotModel model) {
        robot = model;
    }

    /**
     * The game has been built from the robot's questions: drops the questions and time limit and
     * keeps the opponent for the result.
     */
    public synchronized void clearPkGameState() {
        if (robot != null) {
            robot.questions = null;
            robot.timeout = 0;
        }
    }

    /** The opponent's user id; "" without a game. */
    public synchronized String getUserId() {
        return robot == null || robot.user == null || robot.user.id == null ? "" : robot.user.id;
    }

    public String getOpponentId() {
        return getUserId();
    }

    public synchronized String getOpponentName() {
        return robot == null || robot.user == null ? null : robot.user.name;
    }

    public synchronized String getOpponentAvatar() {
        return robot == null || robot.user == null ? null : robot.user.avatar;
    }
}
