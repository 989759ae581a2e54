package cn.branonex.drivingtest.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.vip.LessonInfo;
import cn.branonex.drivingtest.model.vip.StageInfo;
import cn.branonex.drivingtest.model.vip.VipInfo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's VIP state and the stages of the VIP expert course. Whether the user is VIP comes
 * only from the VIP data the server sent (kept per user for the next start); without it the user
 * is not VIP. Subjects are 1 and 4; -1 means any subject.
 */
public class VipSubjectStageAgent {

    /** Told when the VIP data has been fetched, or that it could not be. */
    public interface OnVipStageListener {
        void onSuccess(VipInfo model);

        void onError();
    }

    private static VipSubjectStageAgent instance;

    /** The expert-course stage (0-based) the user has reached in the current subject. */
    public int stage;
    /** The server's record of the stage reached (with the VIP mock exams), once it came. */
    private VipInfo.CurrentStage reachedStage;
    /** The VIP kind the pay dialog selects first (2, all subjects). */
    public int defaultVipType = 2;

    private VipInfo vipInfo;
    private int currentSubject = 1;
    private int stageIndex;
    private final List<StageInfo> stageList = new ArrayList<>();
    private int stageListSubject;
    private int loginDeviceCount;
    private int deviceLimit = 3;
    private boolean currentDeviceBound = true;
    private boolean specialPeriod;
    private boolean upgradeChecked = true;

    private VipSubjectStageAgent() {
        vipInfo = cachedVipInfo();
    }

    public static synchronized VipSubjectStageAgent getInstance() {
        if (instance == null) {
            instance = new VipSubjectStageAgent();
        }
        return instance;
    }

    /** Forgets the VIP state (after signing out). */
    public static synchronized void clear() {
        instance = null;
    }

    // ---- VIP data ----

    private static String cacheKey() {
        return "vip_info_" + AppPrefs.getUserPrefs().getUserKey();
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    /** Replaces the VIP data (null forgets it) and keeps it for the next start. */
    public void setVipInfo(VipInfo info) {
        vipInfo = info;
        AppPrefs.getInstance().putString(cacheKey(), info == null ? null : new Gson().toJson(info));
    }

    private VipInfo cachedVipInfo() {
        String json = AppPrefs.getInstance().getString(cacheKey(), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, VipInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Fetches the VIP data, the device status and the current subject's stages. */
    public void requestVipInfo(final OnVipStageListener listener) {
        if (!AppPrefs.getUserPref().isLogin()) {
            setVipInfo(null);
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        ApiClient.getInstance().getVipInfo().enqueue(new Callback<ApiResponse<VipInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<VipInfo>> call, Response<ApiResponse<VipInfo>> response) {
                ApiResponse<VipInfo> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    setVipInfo(body.getData());
                    if (listener != null) {
                        listener.onSuccess(body.getData());
                    }
                } else if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<VipInfo>> call, Throwable t) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        requestDeviceStatus();
        requestStages(currentSubject);
    }

    public void loadVipInfo(OnVipStageListener listener) {
        requestVipInfo(listener);
    }

    public void refreshVipInfo(OnVipStageListener listener) {
        requestVipInfo(listener);
    }

    public void refresh(OnVipStageListener listener) {
        requestVipInfo(listener);
    }

    public void update(OnVipStageListener listener) {
        requestVipInfo(listener);
    }

    private static int intOf(JsonObject data, String key, int defValue) {
        JsonElement e = data.get(key);
        try {
            return e == null || e.isJsonNull() ? defValue : e.getAsInt();
        } catch (RuntimeException ex) {
            return defValue;
        }
    }

    private void requestDeviceStatus() {
        ApiClient.getInstance().getVipDeviceStatus().enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                ApiResponse<JsonObject> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    JsonObject data = body.getData();
                    loginDeviceCount = intOf(data, "login_device_count", 0);
                    deviceLimit = intOf(data, "device_limit", 3);
                    currentDeviceBound = intOf(data, "current_device_bound", 1) == 1;
                    specialPeriod = intOf(data, "special_period", 0) == 1;
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
            }
        });
    }

    private void requestStages(final int subject) {
        ApiClient.getInstance().getVipStages(subject).enqueue(new Callback<ListResponse<StageInfo>>() {
            @Override
            public void onResponse(Call<ListResponse<StageInfo>> call, Response<ListResponse<StageInfo>> response) {
                ListResponse<StageInfo> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    synchronized (stageList) {
                        stageList.clear();
                        stageList.addAll(body.getData());
                        stageListSubject = subject;
                    }
                }
            }

            @Override
            public void onFailure(Call<ListResponse<StageInfo>> call, Throwable t) {
            }
        });
        ApiClient.getInstance().getVipCurrentStage(subject).enqueue(new Callback<ApiResponse<VipInfo.CurrentStage>>() {
            @Override
            public void onResponse(Call<ApiResponse<VipInfo.CurrentStage>> call,
                                   Response<ApiResponse<VipInfo.CurrentStage>> response) {
                ApiResponse<VipInfo.CurrentStage> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null && subject == currentSubject) {
                    stage = body.getData().stage;
                    reachedStage = body.getData();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<VipInfo.CurrentStage>> call, Throwable t) {
            }
        });
    }

    // ---- VIP checks (only the server's data makes a user VIP) ----

    private static boolean vipOk(VipInfo info, int subject) {
        if (info == null) {
            return false;
        }
        if (subject == -1) {
            return info.isVipOK(1) || info.isVipOK(4);
        }
        return info.isVipOK(subject);
    }

    public boolean isVip(int subject) {
        return vipOk(vipInfo, subject);
    }

    public boolean hasVip(int subject) {
        return isVip(subject);
    }

    public boolean isSubjectVip(int subject) {
        return isVip(subject);
    }

    public boolean isVipActive(int subject) {
        return isVip(subject);
    }

    public boolean isVipEffective(int subject) {
        return isVip(subject);
    }

    /** Whether the VIP data kept from an earlier start says the subject is VIP. */
    public boolean hasCachedVip(int subject) {
        return vipOk(vipInfo != null ? vipInfo : cachedVipInfo(), subject);
    }

    /** Whether the user has bought VIP at some time. */
    public boolean hasVipRecord(int subject) {
        return vipInfo != null && vipInfo.getASVipType() > 0;
    }

    /** The user bought VIP but it is no longer in force for the subject. */
    public boolean isVipExpired(int subject) {
        return hasVipRecord(subject) && !isVip(subject);
    }

    /** A user with the VIP of one subject may upgrade to all subjects. */
    public boolean canUpgradeVip(int subject) {
        return vipInfo != null && vipInfo.getASVipType() == 1;
    }

    public boolean isUpgradeCourse(int subject) {
        return canUpgradeVip(subject);
    }

    /** Whether the pay dialog offers the upgrade price first. */
    public boolean isUpgradeChecked() {
        return upgradeChecked;
    }

    public boolean isSpecialPeriod() {
        return specialPeriod;
    }

    /** Remembers that the user opened the subject's VIP course. */
    public void markEnterVip(int subject) {
        AppPrefs.getInstance().putBoolean("vip_entered_" + subject + "_" + AppPrefs.getUserPrefs().getUserKey(), true);
    }

    // ---- devices ----

    public int getLoginDeviceCount() {
        return loginDeviceCount;
    }

    public String getLoginDeviceCountText() {
        return loginDeviceCount + "台设备上登录";
    }

    public boolean isCurrentDeviceBound() {
        return currentDeviceBound;
    }

    /** A VIP whose account is used on more devices than allowed, from a device not bound to it. */
    public boolean isOverDeviceLimit(int subject) {
        return isVip(subject) && !currentDeviceBound && loginDeviceCount > deviceLimit;
    }

    public boolean isDeviceLimitReached(int subject) {
        return isOverDeviceLimit(subject);
    }

    public boolean isDeviceLimitExceeded(int subject) {
        return isOverDeviceLimit(subject);
    }

    // ---- subject and stages ----

    /** The subject (1 or 4) of the VIP course shown. */
    public void setCurrentSubject(int subject) {
        if (subject != currentSubject) {
            currentSubject = subject;
            stageIndex = 0;
            stage = 0;
            reachedStage = null;
            if (AppPrefs.getUserPref().isLogin()) {
                requestStages(subject);
            }
        }
    }

    public void setCourseType(int courseType) {
        setCurrentSubject(courseType);
    }

    public int getCurrentCourse() {
        return currentSubject;
    }

    public int getSubjectType() {
        return currentSubject;
    }

    public int getSubjectStage() {
        return currentSubject;
    }

    public List<StageInfo> getStageList() {
        synchronized (stageList) {
            return stageListSubject == currentSubject ? new ArrayList<>(stageList) : new ArrayList<StageInfo>();
        }
    }

    public int getStageCount() {
        return getStageList().size();
    }

    public StageInfo getStage(int index) {
        List<StageInfo> list = getStageList();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public boolean hasStage(int subject) {
        synchronized (stageList) {
            return stageListSubject == subject && !stageList.isEmpty();
        }
    }

    /** The user has passed every stage of the subject's course. */
    public boolean isStageFinished(int subject) {
        return hasStage(subject) && stage >= getStageCount();
    }

    /** Same as {@link #isStageFinished(int)}. */
    public boolean hasPassedStage(int subject) {
        return isStageFinished(subject);
    }

    /** The staged VIP course is on: the server has sent a course's stages. */
    public static boolean isStageEnabled() {
        return !getInstance().getStageList().isEmpty();
    }

    /** Opens a stage for study. */
    public void setCurrentStage(int index) {
        stageIndex = index;
    }

    /** The stage opened for study or test (0-based). */
    public int getCurrentStage() {
        return stageIndex;
    }

    /** The stage the user has reached, as the server's stage record has it. */
    public VipInfo.CurrentStage getReachedStage() {
        if (reachedStage != null) {
            return reachedStage;
        }
        VipInfo.CurrentStage reached = new VipInfo.CurrentStage();
        reached.stage = stage;
        return reached;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    /** The highest stage unlocked by the stage tests (0 while none was unlocked). */
    public int getMaxStage() {
        return AppPrefs.getInstance().getInt("vip_unlocked_stage", 0);
    }

    public void setOpenStage(int index) {
        AppPrefs.getInstance().putInt("vip_open_stage_" + currentSubject, index);
    }

    /** The stage test was passed: the user has reached at least the next stage. */
    public void finishStageTest() {
        stage = Math.max(stage, stageIndex + 1);
    }

    public void startNextStage() {
        finishStageTest();
        if (stageIndex + 1 < getStageCount()) {
            stageIndex++;
        }
    }

    /** The ids of the opened stage's questions, comma separated ("" without stage data). */
    public String getStageTestQuestionIds() {
        StageInfo info = getStage(stageIndex);
        return info == null ? "" : TextUtils.join(",", info.getQuestions());
    }

    /** Whether the user has VIP for the subject. */
    public boolean hasVipAccess(int subject) {
        return isVip(subject);
    }

    /** Whether the user has VIP for the subject of the course shown. */
    public static boolean isVipEnabled() {
        VipSubjectStageAgent agent = getInstance();
        return agent.isVip(agent.currentSubject);
    }

    public int getSubject() {
        return currentSubject;
    }

    /** The stage opened for study, or null without stage data. */
    public StageInfo getStageInfo() {
        return getStage(stageIndex);
    }

    /** Keeps a question answered in the VIP practice, with the result of its last answer. */
    public void addAnsweredQuestion(String questionId) {
        JKApplication.instance().getDbAccessor().savePracticeState(PracticeMode.DTVipSubjectPracticeMode.index(),
                SubjectType.fromValue(currentSubject).databaseValue(), Integer.parseInt(questionId));
    }

    /** Forgets the VIP practice's answers of the questions. */
    public void clearAnsweredQuestions(List<String> questionIds) {
        int course = SubjectType.fromValue(currentSubject).databaseValue();
        for (String id : questionIds) {
            JKApplication.instance().getDbAccessor().deletePracticeRecord(course, Integer.parseInt(id));
        }
    }

    /** Counts again how many questions of the opened stage are answered. */
    public void refreshProgress() {
        StageInfo info = getStageInfo();
        if (info != null) {
            info.mAnsweredQuestionCount = getAnsweredCount();
        }
    }

    /** Counts again the answered questions of each lesson of the opened stage. */
    public void refreshLessons() {
        StageInfo info = getStageInfo();
        if (info == null || info.lessons == null) {
            return;
        }
        int course = SubjectType.fromValue(currentSubject).databaseValue();
        for (LessonInfo lesson : info.lessons) {
            if (lesson.ids != null) {
                lesson.answer_count = (int) JKApplication.instance().getDbAccessor().countAnsweredQuestions(
                        PracticeMode.DTVipSubjectPracticeMode.index(), course, TextUtils.join(",", lesson.ids));
                lesson.isFinished = lesson.answer_count >= lesson.ids.size();
            }
        }
    }

    /** Asks the server again for the subject's stages and the stage reached. */
    public void refreshStage() {
        if (AppPrefs.getUserPref().isLogin()) {
            requestStages(currentSubject);
        }
    }

    /** How many questions of the opened stage have been answered in VIP practice. */
    public int getAnsweredCount() {
        StageInfo info = getStage(stageIndex);
        if (info == null) {
            return 0;
        }
        int course = SubjectType.fromValue(currentSubject).databaseValue();
        return (int) JKApplication.instance().getDbAccessor().countAnsweredQuestions(
                PracticeMode.DTVipSubjectPracticeMode.index(), course, TextUtils.join(",", info.getQuestions()));
    }
}
