package cn.branonex.drivingtest.manager;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.vip.StageInfo;
import cn.branonex.drivingtest.model.vip.VipPracticeData;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;

/** The user's VIP state as the VIP purchase page asks for it; {@link VipSubjectStageAgent} keeps it. */
public class UserManager {

    /** Told whether the VIP state could be fetched again. */
    public interface VipStatusListener {
        void onSuccess();

        void onFailure();
    }

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * The record of the VIP practice of the current subject: the questions answered in it and the
     * stage opened; null when none has been answered yet.
     */
    public VipPracticeData.VipPracticeInfo getVipPracticeInfo() {
        VipSubjectStageAgent agent = VipSubjectStageAgent.getInstance();
        List<String> ids = JKApplication.instance().getDbAccessor().getAnsweredQuestionIds(
                PracticeMode.DTVipSubjectPracticeMode.index(), SubjectType.fromValue(agent.getSubject()).databaseValue());
        if (ids.isEmpty()) {
            return null;
        }
        VipPracticeData.VipPracticeInfo info = new VipPracticeData.VipPracticeInfo();
        info.question_ids = TextUtils.join(",", ids);
        info.questionIdSet = new HashSet<>(ids);
        info.stage = agent.getCurrentStage();
        return info;
    }

    /** The stages of the VIP course, each with how many of its questions are answered. */
    public List<StageInfo> getVipChapters() {
        VipSubjectStageAgent agent = VipSubjectStageAgent.getInstance();
        int course = SubjectType.fromValue(agent.getSubject()).databaseValue();
        List<StageInfo> stages = agent.getStageList();
        for (StageInfo stage : stages) {
            stage.mAnsweredQuestionCount = (int) JKApplication.instance().getDbAccessor().countAnsweredQuestions(
                    PracticeMode.DTVipSubjectPracticeMode.index(), course, TextUtils.join(",", stage.getQuestions()));
        }
        return stages;
    }

    /** The questions of the VIP course: those of its stages, as last fetched for the subject. */
    public int getVipQuestionCount() {
        int count = 0;
        for (StageInfo stage : VipSubjectStageAgent.getInstance().getStageList()) {
            count += stage.getQuestions().size();
        }
        return count;
    }

    /** The plan of the VIP page's A/B test that the online configuration assigns ("" for none). */
    public static String getAbTestPlan() {
        String plan = ConfigManager.getInstance().getValue("vip_ab_test_plan");
        return plan == null ? "" : plan;
    }

    /** Fetches the signed-in account's VIP state again. */
    public void refreshUserVipInfo(VipStatusListener listener) {
        VipSubjectStageAgent.getInstance().refresh(new VipSubjectStageAgent.OnVipStageListener() {
            @Override
            public void onSuccess(VipInfo model) {
                listener.onSuccess();
            }

            @Override
            public void onError() {
                listener.onFailure();
            }
        });
    }

    /**
     * Fetches the VIP state of this device, bought without an account. The server keeps VIP per
     * account, so without one it fails.
     */
    public void refreshDeviceVipInfo(VipStatusListener listener) {
        refreshUserVipInfo(listener);
    }
}
