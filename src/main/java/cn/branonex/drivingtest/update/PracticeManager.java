package cn.branonex.drivingtest.update;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.service.DownloadQuestionService;

/**
 * Keeps the state of a pending question-bank update for the learn pages: whether the update
 * dialog still has to be offered (kept across restarts), starting the download when the user
 * accepts, and clearing the state once the new questions are in.
 */
public class PracticeManager {

    private static final String PREFS = "question_update";
    private static final String KEY_NEED_SHOW_DIALOG = "need_show_update_dialog";

    private static volatile PracticeManager instance;

    public static PracticeManager getInstance() {
        if (instance == null) {
            synchronized (PracticeManager.class) {
                if (instance == null) {
                    instance = new PracticeManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return JKApplication.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean needShowUpdateDialog() {
        return prefs().getBoolean(KEY_NEED_SHOW_DIALOG, false);
    }

    public void setNeedShowUpdateDialog(boolean need) {
        prefs().edit().putBoolean(KEY_NEED_SHOW_DIALOG, need).apply();
    }

    /** Downloads the new question bank now, on any network, with progress shown. */
    public void startUpdate() {
        if (!DownloadQuestionService.isDownloading()) {
            DownloadQuestionService.start(JKApplication.instance(), false, false);
        }
    }

    /** The new questions were stored: nothing is pending any more. */
    public void onQuestionUpdated() {
        setNeedShowUpdateDialog(false);
    }
}
