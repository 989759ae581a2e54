package cn.branonex.drivingtest.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.dratetia.support.clanswer.CLAnswerManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.db.ForumDbTool;
import cn.branonex.drivingtest.manager.LearnDataMrg;
import cn.branonex.drivingtest.model.KFConfigContain;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.appointment.AppointStatus;
import cn.branonex.drivingtest.model.coach.CoachMenuItem;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's Application (declared in the manifest). CustomApplication's callers are pointed here:
 * both names stand for this one object. It keeps the process-wide state: the open activities, the
 * chosen city, the local database, the user's coach menu and appointment status, and the
 * customer-service configuration.
 */
public class JKApplication extends Application {
    private static final String KEY_CITY_INFO = "KEY_CITYINFO";

    private static JKApplication instance;
    private static ForumDbTool forumDbTool;
    /** Open activities, oldest first, each with the id of its task. */
    private static final List<Pair<Integer, Activity>> stack = new ArrayList<>();

    /** True once the network layer has been set up in this process. */
    public static boolean sAPPLICATION_INIT = false;

    /** Customer-service configuration, as last fetched. */
    public KFConfigContain kfConfigContain;
    /** Menu of the user's coach, as last fetched. */
    public final List<CoachMenuItem> hotMenuList = new ArrayList<>();
    /** Activities started and not yet stopped. */
    public int foregroundActivityCount;
    /** The activity in front (last resumed), or null. */
    public Activity customActivity;
    /** True while the question database is being replaced. */
    public volatile boolean mIsDatabaseUpdating;
    /** Set on each start of the process; the learning tabs clear them on their first visit. */
    public boolean isRestartSubject1 = true;
    public boolean isRestartSubject4 = true;

    /** Counts and flags shown by the sign-up, coupon and message screens (this process only). */
    public int couponCount;
    public int selectedTab;
    public int unreadMessageCount;
    public int newMessageCount;
    public int newReplyCount;
    public int newNoticeCount;
    public boolean inCoachDetail;
    public boolean matchHandled;
    /** The learner's requirement (who, which licence, where), once the school api gave it. */
    public cn.branonex.drivingtest.model.school.CsRequirement location;

    private DbAccessor dbAccessor;
    private LearnDataMrg learnDataMrg;
    private CityInfo cityInfo;
    private AppointStatus status;
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public static JKApplication instance() {
        return instance;
    }

    public static JKApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static synchronized ForumDbTool getForumDbTool() {
        if (forumDbTool == null) {
            forumDbTool = new ForumDbTool(instance);
        }
        return forumDbTool;
    }

    /** Where a written post waits to be sent ({@link ForumDbTool#saveDraft}). */
    public static ForumDbTool getGlobalHelper() {
        return getForumDbTool();
    }

    /** The open activities, oldest first, each with its task id (a copy). */
    public static List<Pair<Integer, Activity>> getStackList() {
        synchronized (stack) {
            return new ArrayList<>(stack);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        forumDbTool = null;
        // the photo library's pictures (SimpleDraweeView) load through Fresco, here with its Java decoders
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this,
                com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this)
                        .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                        .setImageTranscoderType(com.facebook.imagepipeline.core.ImageTranscoderType.JAVA_TRANSCODER)
                        .experiment().setNativeCodeDisabled(true).build(), null, false);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // the default key-value store (the sign-up pages keep their licence types in it)
        com.tencent.mmkv.MMKV.initialize(this);
        CLAnswerManager.getIns().init(this, new AnswerContestHost());
        // the util library's toasts and helpers reach the app through it
        com.blankj.utilcode.util.Utils.init(this);
        // the shared libraries' services (CLData.create) need their client set up with the app
        com.dratetia.support.cldata.CLData.init(this);
    }

    /** Sets up the shared HTTP client once per process. */
    public void initNetWork() {
        ApiServiceFactory.client();
        sAPPLICATION_INIT = true;
    }

    // ---- database ----

    public synchronized DbAccessor getDbAccessor() {
        if (dbAccessor == null) {
            dbAccessor = new DbAccessor(this);
        }
        return dbAccessor;
    }

    public DataManager getDataManager() {
        return new DataManager(getDbAccessor());
    }

    public ExamDataSource getDataSource() {
        return getDbAccessor();
    }

    /** Counts the questions of each chapter of both subjects, off the main thread. */
    public void loadQuestionChapter() {
        background.execute(() -> {
            DbAccessor accessor = getDbAccessor();
            for (int course : new int[]{1, 3}) {
                Map<String, Integer> counts = new HashMap<>();
                for (cn.branonex.drivingtest.model.question.BisQuestion q : accessor.getQuestions(course)) {
                    String chapter = String.valueOf(q.getChapter());
                    Integer n = counts.get(chapter);
                    counts.put(chapter, n == null ? 1 : n + 1);
                }
                accessor.saveNums("chapter_count_" + course, counts);
            }
        });
    }

    public synchronized LearnDataMrg getLearnDataMrg() {
        if (learnDataMrg == null) {
            learnDataMrg = new LearnDataMrg();
        }
        return learnDataMrg;
    }

    // ---- activities ----

    public Activity getCustomActivity() {
        return customActivity;
    }

    private final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (stack) {
                stack.add(new Pair<>(activity.getTaskId(), activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            foregroundActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            customActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            foregroundActivityCount = Math.max(0, foregroundActivityCount - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (stack) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).second == activity) {
                        stack.remove(i);
                    }
                }
            }
            if (customActivity == activity) {
                customActivity = null;
            }
        }
    }

    // ---- city ----

    /**
     * The chosen city: the one last set, else the one saved, else one made from the question-bank
     * city in the preferences (never null; its fields may be null when nothing was chosen).
     */
    public synchronized CityInfo getCityInfo() {
        if (cityInfo == null) {
            String json = AppPrefs.getInstance().getString(KEY_CITY_INFO, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    cityInfo = new Gson().fromJson(json, CityInfo.class);
                } catch (JsonSyntaxException ignored) {
                }
            }
            if (cityInfo == null) {
                AppPrefs prefs = AppPrefs.getInstance();
                cityInfo = new CityInfo(prefs.getCityId(), prefs.getCityName(), prefs.getProvinceId());
            }
        }
        return cityInfo;
    }

    /** Sets the chosen city; with {@code save} it is kept for the next start, and its ids become the preferences' city. */
    public synchronized void setCityInfo(CityInfo info, boolean save) {
        if (info == null) {
            return;
        }
        cityInfo = info;
        if (save) {
            AppPrefs.getInstance().putString(KEY_CITY_INFO, new Gson().toJson(info));
            AppPrefs.getInstance().putString("prefs_city_id", info.getCityId());
            AppPrefs.getInstance().putString("prefs_city_name", info.getCityName());
            AppPrefs.getInstance().putString("prefs_province_id_new", info.getProvince_id());
        }
    }

    public String getCityName() {
        String name = getCityInfo().getCityName();
        return TextUtils.isEmpty(name) ? AppPrefs.getInstance().getCityName() : name;
    }

    // ---- the user's state on the server ----

    public AppointStatus getStatus() {
        return status;
    }

    public void setStatus(AppointStatus status) {
        this.status = status;
    }

    /** Booking of training is offered once the server has sent the user's appointment status. */
    public boolean isAppointEnabled() {
        return status != null;
    }

    /** The user's class is open (coaches can be booked) once an appointment status is known. */
    public boolean isClassOpened() {
        return status != null;
    }

    private static boolean ok(Response<? extends ApiResponse<?>> response) {
        return response.body() != null && response.body().getCode() == 1 && response.body().getData() != null;
    }

    /** Fetches the user's appointment status (signed-in users only). */
    public void refreshMyStatus() {
        if (!AppPrefs.getUserPref().isLogin()) {
            return;
        }
        ApiClient.getInstance().getMyStatus().enqueue(new Callback<ApiResponse<AppointStatus>>() {
            @Override
            public void onResponse(Call<ApiResponse<AppointStatus>> call, Response<ApiResponse<AppointStatus>> response) {
                if (ok(response)) {
                    status = response.body().getData();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AppointStatus>> call, Throwable t) {
            }
        });
    }

    /** Fetches the driving school the user is bound to and keeps its id and city. */
    public void refreshBindSchoolInfo() {
        if (!AppPrefs.getUserPref().isLogin()) {
            return;
        }
        ApiClient.getInstance().getBindSchoolInfo().enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                if (ok(response)) {
                    JsonObject data = response.body().getData();
                    AppPrefs prefs = AppPrefs.getUserPrefs();
                    prefs.putString("prefs_school_id", text(data.get("school_id")));
                    prefs.putString("prefs_school_city_id", text(data.get("city_id")));
                    JsonElement commentState = data.get("comment_state");
                    prefs.putInt("prefs_school_comment_state",
                            commentState == null || commentState.isJsonNull() ? 0 : commentState.getAsInt());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
            }
        });
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /** Fetches the user's coach and the coach menu. */
    public void refreshUserBindCoachNew() {
        if (!AppPrefs.getUserPref().isLogin()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppPrefs.getUserPref().getToken());
        ApiClient.getInstance().getMyCoach(params).enqueue(new Callback<ApiResponse<SuperMyCoachInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<SuperMyCoachInfo>> call, Response<ApiResponse<SuperMyCoachInfo>> response) {
                if (ok(response)) {
                    SuperMyCoachInfo info = response.body().getData();
                    AppPrefs.getUserPrefs().saveMyCoachInfo(info);
                    hotMenuList.clear();
                    if (info.hotMenuList != null) {
                        hotMenuList.addAll(info.hotMenuList);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SuperMyCoachInfo>> call, Throwable t) {
            }
        });
    }

    /** Fetches the light-exam systems the user has saved and keeps them for the light pages. */
    public void syncSystems() {
        if (!AppPrefs.getUserPref().isLogin()) {
            return;
        }
        ApiClient.getInstance().getLightSystems().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AppPrefs.getInstance().putString("light_systems_json", response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /** Uploads the articles favourited as a guest; each one is dropped locally once the server has it. */
    public void syncFavors() {
        if (!AppPrefs.getUserPref().isLogin()) {
            return;
        }
        final ForumDbTool tool = getForumDbTool();
        for (final String tid : tool.getFavoriteTids()) {
            ApiClient.getForumService().addFavorite(1, tid).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                    if (response.body() != null && response.body().getCode() == 1) {
                        tool.removeFavorite(tid);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                }
            });
        }
    }

    /** Fetches the questions whose comments are being written and keeps the list. */
    public void getMakingCommentList() {
        ApiClient.getInstance().getMakingCommentList().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AppPrefs.getInstance().putString("making_comment_list", response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    // ---- the learner's requirement and standing with the school api ----

    private cn.branonex.drivingtest.model.school.CsMyStatus csMyStatus;

    /**
     * What to read before each step of the learning flow, by {@link cn.branonex.drivingtest.model.appointment.FlowLink#getKey};
     * none is known until the flow's links are fetched (nothing in the build fetches them yet).
     */
    private final java.util.Map<String, cn.branonex.drivingtest.model.wrap.FlowLinkWrap.FlowLinkTips> flowLinkTips =
            new java.util.HashMap<>();

    public cn.branonex.drivingtest.model.wrap.FlowLinkWrap.FlowLinkTips getFlowLinkTips(String key) {
        return flowLinkTips.get(key);
    }

    /** The name of the app's city. */
    public String getCurrentCity() {
        return getCityName();
    }

    public cn.branonex.drivingtest.model.school.CsMyStatus getCsMyStatus() {
        return csMyStatus;
    }

    public void setCsMyStatus(cn.branonex.drivingtest.model.school.CsMyStatus status) {
        this.csMyStatus = status;
    }

    /** The learner's requirement, kept in {@link #location}. */
    public cn.branonex.drivingtest.model.school.CsRequirement getCsRequirement() {
        return location;
    }

    public void setCsRequirement(cn.branonex.drivingtest.model.school.CsRequirement requirement) {
        this.location = requirement;
    }
}
