package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dratetia.support.network.ApiServiceFactory;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.ChipTaskInfo;
import cn.branonex.drivingtest.model.PracticeTaskItem;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.widget.floatingview.FloatingViewManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The chip card activity of subject one: a signed-in user collects the pieces of a pass card by
 * doing practice tasks (order practice, mock exam, ...). The activity is on when the server's
 * config sets "open_bgk_chip" to "1". The user's tasks come from the server and are kept until
 * the account changes; entry clicks are reported so the server can count the tasks done.
 *
 * Callers reach it as {@link #INSTANCE} or through {@link #Companion}, both the same helper.
 */
public class ChipCardHelper {

    public static final ChipCardHelper INSTANCE = new ChipCardHelper();
    public static final Companion Companion = new Companion();

    static final String KEY_OPEN = "open_bgk_chip";

    public interface TaskInfoCallback {
        void onTaskInfo(@NotNull ChipTaskInfo chipTaskInfo);
    }

    interface ChipApi {
        @GET("driving/chip/task_info")
        Call<ApiResponse<ChipTaskInfo>> getTaskInfo(@Query("ac_token") String token);

        @FormUrlEncoded
        @POST("driving/chip/task_click")
        Call<ApiResponse<Object>> reportClick(@Field("ac_token") String token, @Field("index") int index);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private final FloatHelper floatHelper = new FloatHelper();
    private ChipTaskInfo taskInfo;
    private Call<ApiResponse<ChipTaskInfo>> pending;

    private ChipCardHelper() {
    }

    /** The activity is switched on by the server config. */
    public boolean isEnabled() {
        return "1".equals(AppPrefs.common().getString(KEY_OPEN, ""));
    }

    /** On, and the user is signed in (tasks belong to an account). */
    public boolean isChipOpen() {
        return isEnabled() && AppPrefs.getUserPrefs().isLogin();
    }

    public boolean hasTask() {
        ChipTaskInfo info = taskInfo;
        return info != null && info.getTask_list() != null && !info.getTask_list().isEmpty();
    }

    /** Tasks can be done now: the activity is open and the user has tasks. */
    public boolean isTaskActive() {
        return isChipOpen() && hasTask();
    }

    public ChipTaskInfo getTaskInfo() {
        return taskInfo;
    }

    /** 0 while some task is still to do (the card is not complete), 1 when all are done. */
    public int getBgkStatus() {
        ChipTaskInfo info = taskInfo;
        List<PracticeTaskItem> tasks = info == null ? null : info.getTask_list();
        if (tasks == null || tasks.isEmpty()) {
            return 1;
        }
        for (PracticeTaskItem task : tasks) {
            if (task != null && task.getStatus() == 0) {
                return 0;
            }
        }
        return 1;
    }

    /** Fetches the user's tasks (when the activity is open) and hands them over on the main thread. */
    public void requestTaskInfo(final TaskInfoCallback callback) {
        if (!isChipOpen()) {
            return;
        }
        if (pending != null) {
            pending.cancel();
        }
        Call<ApiResponse<ChipTaskInfo>> call = api().getTaskInfo(AppPrefs.getUserPrefs().getToken());
        pending = call;
        call.enqueue(new Callback<ApiResponse<ChipTaskInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<ChipTaskInfo>> c, Response<ApiResponse<ChipTaskInfo>> response) {
                if (c == pending) {
                    pending = null;
                }
                ApiResponse<ChipTaskInfo> body = response.body();
                if (body == null || body.getCode() != 1 || body.getData() == null) {
                    return;
                }
                taskInfo = body.getData();
                if (callback != null) {
                    main.post(() -> callback.onTaskInfo(body.getData()));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ChipTaskInfo>> c, Throwable t) {
                if (c == pending) {
                    pending = null;
                }
            }
        });
    }

    public void loadTaskInfo(TaskInfoCallback callback) {
        requestTaskInfo(callback);
    }

    /** Refreshes the tasks when a screen comes back (progress may have changed meanwhile). */
    public void checkTask(int subject) {
        requestTaskInfo(null);
    }

    /** The account changed: the tasks of the old one are dropped. */
    public void reset(int subject) {
        release();
        taskInfo = null;
    }

    /** Drops a request still running. */
    public void release() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    public Reporter getReporter() {
        return reporter;
    }

    public FloatHelper getFloatHelper() {
        return floatHelper;
    }

    private static ChipApi api() {
        return ApiServiceFactory.create(ChipApi.class);
    }

    /** Reports clicks on the learn page's task entries (0 order practice, 1 mock exam, ...). */
    public class Reporter {

        public void reportClick(int index, Activity activity) {
            if (!isTaskActive()) {
                return;
            }
            api().reportClick(AppPrefs.getUserPrefs().getToken(), index).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                    if (response.body() != null && response.body().getCode() == 1) {
                        requestTaskInfo(null);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                }
            });
        }
    }

    /** The floating "集卡" ball that opens the user's card page. */
    public class FloatHelper {

        static final String WEB_ACTIVITY = "cn.branonex.drivingtest.ui.WebActivity";

        public void show(final Activity activity) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            float density = activity.getResources().getDisplayMetrics().density;
            int size = (int) (56 * density);
            TextView ball = new TextView(activity);
            ball.setText("集卡");
            ball.setTextColor(Color.WHITE);
            ball.setGravity(Gravity.CENTER);
            ball.setMinWidth(size);
            ball.setMinHeight(size);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.parseColor("#FF6A3D"));
            ball.setBackground(bg);
            ball.setOnClickListener(v -> {
                ChipTaskInfo info = taskInfo;
                String url = info != null && !TextUtils.isEmpty(info.getBgk_jump_url())
                        ? info.getBgk_jump_url() : ApiClient.getPassCardUrl();
                activity.startActivity(new Intent().setClassName(activity, WEB_ACTIVITY).putExtra("url", url));
            });
            FloatingViewManager.getInstance().add(activity, ball);
        }
    }

    /** The same helper under the name Kotlin callers use. */
    /** Tells the chip card's views (and the app's) of a change, e.g. a sign-in. */
    public void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(JKApplication.instance()).sendBroadcast(intent);
    }

    public static final class Companion {

        private Companion() {
        }

        public ChipCardHelper getInstance() {
            return INSTANCE;
        }

        public boolean isEnabled() {
            return INSTANCE.isEnabled();
        }

        public boolean isChipOpen() {
            return INSTANCE.isChipOpen();
        }

        public boolean hasTask() {
            return INSTANCE.hasTask();
        }

        public int getBgkStatus() {
            return INSTANCE.getBgkStatus();
        }

        public ChipTaskInfo getTaskInfo() {
            return INSTANCE.getTaskInfo();
        }

        public void loadTaskInfo(TaskInfoCallback callback) {
            INSTANCE.loadTaskInfo(callback);
        }

        public void checkTask(int subject) {
            INSTANCE.checkTask(subject);
        }

        public void release() {
            INSTANCE.release();
        }

        public FloatHelper getFloatHelper() {
            return INSTANCE.getFloatHelper();
        }
    }
}
