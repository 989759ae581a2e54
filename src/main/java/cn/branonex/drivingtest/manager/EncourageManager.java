package cn.branonex.drivingtest.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * Rewarded ("encourage") videos: a user who is not VIP may watch an ad video to open some content.
 * The ad SDK behind it delivers no ad in this build, so loads report an empty slot, plays report
 * failure and checks report no reward; a stored reward status stays as it was stored.
 * Written as a Kotlin-style class: static members live on {@link #Companion}.
 */
public class EncourageManager {

    /** The companion's type, as callers hold it. */
    public interface EncourageType {
        EncourageManager getInstance();
    }

    /** Result of playing a video, loading an ad slot's status or checking a reward. */
    public interface EncouragePlayCallback {
        void onResult(int status, HashMap originalAd, String msg);
    }

    /** Result of checking whether the rewards for some ids have been earned. */
    public interface VideoCheckPassListener {
        void onResult(int status, HashMap originalAd, String msg);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion implements EncourageType {
        private static final int PLAY_SUCCESS = 1;
        private static final int PLAY_FAILED = -1;
        private static final int CHECK_PASS = 1;
        private static final int CHECK_FAILED = -1;
        private static final int STATUS_CLOSED = 0;
        private static final int STATUS_FAILED = -1;
        private static final int STATUS_EMPTY = -2;
        private static final int ENTER_TYPE_DEFAULT = 0;
        private static final int ENTER_TYPE_NEED_TIMES = 1;
        private static final int ENTER_TYPE_CHECK = 2;

        private EncourageManager instance;

        private Companion() {
        }

        @Override
        public synchronized EncourageManager getInstance() {
            if (instance == null) {
                instance = new EncourageManager(JKApplication.getAppContext());
            }
            return instance;
        }

        public int getPlaySuccessCode() {
            return PLAY_SUCCESS;
        }

        public int getPlaySuccessStatus() {
            return PLAY_SUCCESS;
        }

        public int getCheckSuccessCode() {
            return CHECK_PASS;
        }

        public int getCheckPassStatus() {
            return CHECK_PASS;
        }

        public int getStatusClosed() {
            return STATUS_CLOSED;
        }

        public int getStatusFailed() {
            return STATUS_FAILED;
        }

        public int getStatusEmpty() {
            return STATUS_EMPTY;
        }

        public int getEnterTypeDefault() {
            return ENTER_TYPE_DEFAULT;
        }

        public int getEnterTypeNormal() {
            return ENTER_TYPE_DEFAULT;
        }

        public int getEnterTypeNeedTimes() {
            return ENTER_TYPE_NEED_TIMES;
        }

        public int getEnterTypeTimes() {
            return ENTER_TYPE_NEED_TIMES;
        }

        public int getEnterTypeCheck() {
            return ENTER_TYPE_CHECK;
        }

        /** Ad slot of the rewarded video. */
        public String getAdId() {
            return "encourage_video";
        }

        /** Ad slot of the rewarded video on the test environment. */
        public String getTestAdId() {
            return "encourage_video_test";
        }

        /** Placement of the rewarded video (the answer-skill list). */
        public String getAdPosition() {
            return "answer_skill";
        }
    }

    private static final String PREFS = "encourage_status";
    private static final String NO_AD = "no rewarded video available";

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EncourageManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reward status stored for a category (0 when none was earned). */
    public int getStatus(String cateId) {
        return prefs.getInt(cateId, 0);
    }

    /** Whether rewarded videos can be offered: only when an ad can be delivered, never here. */
    public boolean isEncourageEnabled() {
        return false;
    }

    /** Loads the status of an ad slot; no ad is delivered, so the slot reports empty. */
    public void loadAdStatus(Activity activity, int course, String adId, String adPosition,
                             boolean preload, boolean showLoading, EncouragePlayCallback callback) {
        post(() -> callback.onResult(Companion.getStatusEmpty(), new HashMap(), NO_AD));
    }

    public void playVideo(Activity activity, String ids, EncouragePlayCallback callback) {
        post(() -> callback.onResult(Companion.PLAY_FAILED, new HashMap(), NO_AD));
    }

    /** Plays a video whose rewards are counted; reports failure like {@link #playVideo}. */
    public void playVideoWithTimes(Activity activity, String ids, EncouragePlayCallback callback) {
        post(() -> callback.onResult(Companion.PLAY_FAILED, new HashMap(), NO_AD));
    }

    /** Checks the rewards earned for the ids; none can be earned without a video, so it fails. */
    public void checkVideo(Activity activity, int courseType, String ids, int enterType,
                           boolean needTimes, boolean vipNoPass, VideoCheckPassListener listener) {
        post(() -> listener.onResult(Companion.CHECK_FAILED, new HashMap(), NO_AD));
    }

    public void checkVideoIds(Activity activity, int subject, String ids, int enterType,
                              boolean needTimes, boolean vipNoVideo, VideoCheckPassListener listener) {
        checkVideo(activity, subject, ids, enterType, needTimes, vipNoVideo, listener);
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
