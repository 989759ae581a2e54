package cn.branonex.drivingtest.utils.syn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Keeps the signed-in user's wrong book and favourites the same on the device and on the server.
 * Download merges the server's lists into the local database (adding what is missing locally);
 * upload sends the local lists. A full sync downloads first, then uploads. The screens are told
 * through {@link SyncCallback} on the main thread; a finished download is also announced with the
 * local broadcast {@link #ACTION_DOWNLOAD_SUCCESS}.
 */
public class SyncManager {

    public static final String ACTION_DOWNLOAD_SUCCESS = "cn.branonex.drivingtest.ACTION_SYNC_DOWNLOAD_DATA_SUCCESS";
    static final String KEY_LAST_SYNC = "sync_last_time";
    /** The automatic sync at start runs at most once in this period. */
    static final long AUTO_SYNC_INTERVAL_MS = 24L * 60 * 60 * 1000;

    /** The records of one question bank (database course) as the server keeps them. */
    public static class CourseRecords {
        public int course;
        public List<Integer> wrong = new ArrayList<>();
        public List<Integer> favorite = new ArrayList<>();
    }

    public static class SyncData {
        public List<CourseRecords> records = new ArrayList<>();
    }

    public static class UploadBody {
        public String ac_token;
        public boolean force;
        public List<CourseRecords> records;
    }

    interface SyncApi {
        @GET("driving/sync/download")
        Call<ApiResponse<SyncData>> download(@Query("ac_token") String token);

        @POST("driving/sync/upload")
        Call<ApiResponse<Object>> upload(@Body UploadBody body);
    }

    private static SyncManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Call<?>> running = new HashSet<>();
    private final Set<SyncCallback> callbacks = new HashSet<>();
    private final Set<SyncCallback> internal = new HashSet<>();

    private SyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncManager(context);
        }
        return instance;
    }

    /** At app start: a full sync when signed in and the last one is a day old or more. */
    public void start() {
        long last = AppPrefs.getUserPrefs().getLong(KEY_LAST_SYNC, 0L);
        if (AppPrefs.getUserPrefs().isLogin() && System.currentTimeMillis() - last >= AUTO_SYNC_INTERVAL_MS) {
            sync();
        }
    }

    /** Cancels the requests still running. */
    public synchronized void stop() {
        for (Call<?> call : running) {
            call.cancel();
        }
        running.clear();
    }

    /** Forgets the screens' callbacks (a running sync finishes without telling them). */
    public synchronized void release() {
        callbacks.retainAll(internal);
    }

    /** Download, then upload, without callbacks. */
    public void sync() {
        SyncCallback callback = new SyncCallback() {
            @Override
            public void onDownloadSuccess() {
                upload(false, null);
            }
        };
        synchronized (this) {
            internal.add(callback);
        }
        download(callback);
    }

    public void download(final SyncCallback callback) {
        track(callback);
        if (!AppPrefs.getUserPrefs().isLogin()) {
            end(callback, c -> c.onDownloadFailure("请先登录"));
            return;
        }
        post(callback, SyncCallback::onDownloadStart);
        final Call<ApiResponse<SyncData>> call = api().download(AppPrefs.getUserPrefs().getToken());
        started(call);
        call.enqueue(new Callback<ApiResponse<SyncData>>() {
            @Override
            public void onResponse(Call<ApiResponse<SyncData>> c, Response<ApiResponse<SyncData>> response) {
                finished(c);
                final ApiResponse<SyncData> body = response.body();
                if (body == null || body.getCode() != 1) {
                    String msg = body == null || body.getMsg() == null ? "同步失败，请稍后重试" : body.getMsg();
                    end(callback, cb -> cb.onDownloadFailure(msg));
                    return;
                }
                BackgroundExecutor.getInstance().executeSerial(() -> {
                    merge(body.getData());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DOWNLOAD_SUCCESS));
                    end(callback, SyncCallback::onDownloadSuccess);
                });
            }

            @Override
            public void onFailure(Call<ApiResponse<SyncData>> c, Throwable t) {
                finished(c);
                if (!c.isCanceled()) {
                    end(callback, cb -> cb.onDownloadFailure("网络异常，请稍后重试"));
                } else {
                    forget(callback);
                }
            }
        });
    }

    /** Sends the local records; {@code force} asks the server to replace its copy instead of merging. */
    public void upload(final boolean force, final SyncCallback callback) {
        track(callback);
        if (!AppPrefs.getUserPrefs().isLogin()) {
            end(callback, c -> c.onUploadFailure("请先登录"));
            return;
        }
        post(callback, SyncCallback::onUploadStart);
        BackgroundExecutor.getInstance().executeSerial(() -> {
            UploadBody body = new UploadBody();
            body.ac_token = AppPrefs.getUserPrefs().getToken();
            body.force = force;
            body.records = collect();
            Call<ApiResponse<Object>> call = api().upload(body);
            started(call);
            call.enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onResponse(Call<ApiResponse<Object>> c, Response<ApiResponse<Object>> response) {
                    finished(c);
                    ApiResponse<Object> res = response.body();
                    if (res != null && res.getCode() == 1) {
                        AppPrefs.getUserPrefs().putLong(KEY_LAST_SYNC, System.currentTimeMillis());
                        end(callback, SyncCallback::onUploadSuccess);
                    } else {
                        String msg = res == null || res.getMsg() == null ? "同步失败，请稍后重试" : res.getMsg();
                        end(callback, cb -> cb.onUploadFailure(msg));
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<Object>> c, Throwable t) {
                    finished(c);
                    if (!c.isCanceled()) {
                        end(callback, cb -> cb.onUploadFailure("网络异常，请稍后重试"));
                    } else {
                        forget(callback);
                    }
                }
            });
        });
    }

    /** Adds the server's wrong and favourite questions that the device does not have yet. */
    void merge(SyncData data) {
        if (data == null || data.records == null) {
            return;
        }
        DbAccessor db = JKApplication.instance().getDbAccessor();
        for (CourseRecords r : data.records) {
            if (r == null) {
                continue;
            }
            Set<Integer> wrong = ids(db.getWrongQuestions(r.course));
            Set<Integer> favorite = ids(db.getFavoriteQuestions(r.course));
            if (r.wrong != null) {
                for (Integer id : r.wrong) {
                    if (id != null && !wrong.contains(id)) {
                        db.addWrongQuestion(r.course, id);
                    }
                }
            }
            if (r.favorite != null) {
                for (Integer id : r.favorite) {
                    if (id != null && !favorite.contains(id)) {
                        db.addFavorite(id, r.course);
                    }
                }
            }
        }
    }

    /** The local wrong and favourite questions of the synced question banks. */
    List<CourseRecords> collect() {
        DbAccessor db = JKApplication.instance().getDbAccessor();
        List<CourseRecords> list = new ArrayList<>();
        for (int course : SyncOptions.current().getCourses()) {
            CourseRecords r = new CourseRecords();
            r.course = course;
            r.wrong.addAll(ids(db.getWrongQuestions(course)));
            r.favorite.addAll(ids(db.getFavoriteQuestions(course)));
            list.add(r);
        }
        return list;
    }

    private static Set<Integer> ids(List<BisQuestion> questions) {
        Set<Integer> ids = new HashSet<>();
        if (questions != null) {
            for (BisQuestion q : questions) {
                ids.add(q.getQuestionId());
            }
        }
        return ids;
    }

    private synchronized void track(SyncCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    private synchronized void forget(SyncCallback callback) {
        callbacks.remove(callback);
        internal.remove(callback);
    }

    private synchronized void started(Call<?> call) {
        running.add(call);
    }

    private synchronized void finished(Call<?> call) {
        running.remove(call);
    }

    private interface Step {
        void run(SyncCallback callback);
    }

    private void post(SyncCallback callback, Step step) {
        deliver(callback, step, false);
    }

    /** Delivers the last step of an operation; the callback is forgotten afterwards. */
    private void end(SyncCallback callback, Step step) {
        deliver(callback, step, true);
    }

    private void deliver(final SyncCallback callback, final Step step, final boolean last) {
        if (callback == null) {
            return;
        }
        main.post(() -> {
            boolean live;
            synchronized (SyncManager.this) {
                live = last ? callbacks.remove(callback) : callbacks.contains(callback);
                if (last) {
                    internal.remove(callback);
                }
            }
            if (live) {
                step.run(callback);
            }
        });
    }

    private static SyncApi api() {
        return ApiServiceFactory.create(SyncApi.class);
    }
}
