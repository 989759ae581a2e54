package cn.branonex.drivingtest.utils;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.JobTaskModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The signed-in user's reward tasks ("2" complete the profile, "4" reserve a car, "7" study time,
 * "10"/"12" community actions, "20" buy VIP, ...) as loaded from the server. A task done here is
 * marked "1" and reported, so the server can hand out its reward.
 */
public class JobTaskManager {

    public static final String STATUS_TODO = "0";
    public static final String STATUS_DONE = "1";

    public interface FinishCallback {
        void onFinish();
    }

    interface TaskApi {
        @FormUrlEncoded
        @POST("driving/task/finish")
        Call<ApiResponse<Object>> finishTask(@Field("ac_token") String token, @Field("task_id") String taskId,
                                             @Field("start_time") long startTime);
    }

    private static final JobTaskManager INSTANCE = new JobTaskManager();

    private final List<JobTaskModel.ListBean> tasks = new ArrayList<>();
    private long startTime;
    private FinishCallback finishCallback;

    public static JobTaskManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the tasks (null or empty after signing out). */
    public synchronized void setTasks(List<JobTaskModel.ListBean> list) {
        tasks.clear();
        if (list != null) {
            tasks.addAll(list);
        }
    }

    public synchronized JobTaskModel.ListBean getTask(String id) {
        for (JobTaskModel.ListBean task : tasks) {
            if (task != null && task.id != null && task.id.equals(id)) {
                return task;
            }
        }
        return null;
    }

    /** When (Unix seconds) the study time of the time task started counting. */
    public void setStartTime(long seconds) {
        this.startTime = seconds;
    }

    /** Called once, on the main thread, after the next task report has been answered (or failed). */
    public void setFinishCallback(FinishCallback callback) {
        this.finishCallback = callback;
    }

    /** Marks the task done and reports it. */
    public void finishTask(JobTaskModel.ListBean task) {
        if (task == null) {
            return;
        }
        task.status = STATUS_DONE;
        if (!AppPrefs.getUserPrefs().isLogin()) {
            runFinishCallback();
            return;
        }
        ApiServiceFactory.create(TaskApi.class)
                .finishTask(AppPrefs.getUserPrefs().getToken(), task.id, startTime)
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        runFinishCallback();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        runFinishCallback();
                    }
                });
    }

    public void updateTask(JobTaskModel.ListBean task) {
        finishTask(task);
    }

    public void completeTask(JobTaskModel.ListBean task) {
        finishTask(task);
    }

    private void runFinishCallback() {
        FinishCallback cb = finishCallback;
        finishCallback = null;
        if (cb != null) {
            ThreadUtils.runOnUiThread(cb::onFinish);
        }
    }
}
