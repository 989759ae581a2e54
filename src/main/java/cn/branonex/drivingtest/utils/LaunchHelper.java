package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Remembers a success moment (a finished list of wrong or favourite questions, a passed mock
 * exam) and, the next time the learn tab shows, turns it into the rating prompt
 * ({@link RatingPromptHelper}). Kept for the running process only.
 */
public class LaunchHelper {

    /** Success moment: every wrong or favourite question answered. */
    public static final int SCENE_ALL_ANSWERED = 6;
    /** Success moment: a mock exam passed. */
    public static final int SCENE_EXAM_PASSED = 1;
    /** Success moment: a sign-up order paid. */
    public static final int SCENE_PAID = 2;
    /** The learn tab, where the prompt is shown. */
    public static final int TAB_LEARN = 1;

    private static int pendingScene;
    private static boolean lastExamFailed;

    /** Remembers the success moment {@code scene} for the next visit of the learn tab. */
    public static void launch(Context context, int scene) {
        pendingScene = scene;
    }

    public static void start(Context context, int scene) {
        launch(context, scene);
    }

    /**
     * On the learn tab, shows the rating prompt for a remembered moment (not while the last mock
     * exam is marked failed); returns whether it was shown.
     */
    public static boolean handleLaunch(Activity activity, int tab) {
        if (tab != TAB_LEARN || pendingScene == 0 || lastExamFailed) {
            return false;
        }
        return RatingPromptHelper.showPrompt(activity);
    }

    /** Forgets the remembered moment. */
    public static void clear() {
        pendingScene = 0;
    }

    /** A mock exam was passed: that is the moment to remember. */
    public static void resetExamRecord() {
        pendingScene = SCENE_EXAM_PASSED;
    }

    /** A sign-up order was paid: that is a moment to remember. */
    public static void setPaidFlag(boolean paid) {
        if (paid) {
            pendingScene = SCENE_PAID;
        }
    }

    /** Marks whether the last mock exam failed. */
    public static void setExamRecordFlag(boolean failed) {
        lastExamFailed = failed;
    }

    /** Remembers a success moment of another screen (e.g. 2: a comment liked). */
    public static void record(Context context, int scene) {
        launch(context, scene);
    }

    /** A screen came to the front; the moment stays for the learn tab. */
    public static void onResume() {
    }
}
