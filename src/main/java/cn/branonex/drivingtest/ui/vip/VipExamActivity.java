/*
 * Runs a mock exam on top of ExamActivity and keeps, for each subject, the set of question ids
 * answered correctly. The set is read from the VIP preferences as a comma-joined string when
 * answers are loaded and again when the question list is built. It grows in onAnsweredCall with
 * each correct answer and is written back in exit. The question list comes from
 * ExamScoreCalculator given that set, and enter, answer and exam events go to VipExamStatistics
 * under one source tag.
 */
package cn.branonex.drivingtest.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.ui.question.VipExamStatistics;
import cn.branonex.drivingtest.utils.ExamScoreCalculator;
import cn.branonex.drivingtest.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class VipExamActivity extends ExamActivity {

    /**
     * Starts this screen for one subject, passed under the "subject" extra, with
     * unfinished_priority turned off.
     */
    public static void enter(Context context, int subjectId) {
        Intent intent = new Intent(context, VipExamActivity.class);
        intent.putExtra("subject", subjectId);
        intent.putExtra("unfinished_priority", false);
        context.startActivity(intent);
    }

    @Override
    protected void loadAnsweredIds(Bundle savedInstanceState) {
        // A missing or empty saved string leaves the set untouched; otherwise "12,7" adds the ids
        // "12" and "7" as strings.
        String savedIds = AppPrefs.getVipPrefs().getRightQuestionIds(mSubject.value());
        if(!StringUtils.isEmpty(savedIds)) {
            rightQuestionIds.addAll(Arrays.asList(savedIds.split(",")));
        }
    }

    @Override
    public void exit() {
        // Stores the set as one comma-joined string, e.g. {"12","7"} becomes "12,7" (HashSet order
        // is not fixed); an empty set is stored as an empty string, which both loaders skip.
        AppPrefs.getVipPrefs().saveRightQuestionIds(TextUtils.join(",", rightQuestionIds), mSubject.value());
        super.exit();
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // Saved ids are reloaded before questions are picked, so getVipExamQuestions sees every id
        // already answered right for this subject.
        String savedIds = AppPrefs.getVipPrefs().getRightQuestionIds(mSubject.value());
        if(!StringUtils.isEmpty(savedIds)) {
            rightQuestionIds.addAll(Arrays.asList(savedIds.split(",")));
        }
        return ExamScoreCalculator.getVipExamQuestions(mSubject, rightQuestionIds);
    }

    @Override
    public void gotoExamResultActivity(int record_id) {
        super.gotoExamResultActivity(record_id);
    }

    @Override
    public void onAnsweredCall(boolean correct, String question_id) {
        // Only correct answers are recorded; a wrong answer never removes an id added earlier.
        if(correct) {
            rightQuestionIds.add(question_id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh set is created after the base setup, so ids added from here on go into a HashSet
        // and repeats collapse.
        rightQuestionIds = new HashSet<>();
    }

    @Override
    public void onReportExam(SubjectType subjectType, int total_que_cnt, int finish_que_cnt, int right_que_cnt, int score) {
        super.onReportExam(subjectType, total_que_cnt, finish_que_cnt, right_que_cnt, score);
        // Exam results reach VipExamStatistics only when the inherited mIsFromVip flag is set; the
        // base report always runs.
        if(mIsFromVip) {
            VipExamStatistics.getInstance().reportExam(subjectType, total_que_cnt, finish_que_cnt, right_que_cnt, score, statisticSource());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VipExamStatistics.getInstance().reportEnter(mSubject, statisticSource());
    }

    @Override
    public void saveExamScore(int usedTime, int subject, int currentScore) {
        // The subject is marked done only for choice type 1 or 4, and only after at least one
        // answer was counted.
        if(mSubject != null && rightTimes + wrongTimes > 0) {
            int choiceType = AppPrefs.getCommonPrefs().getChoiceType();
            if(choiceType == 1) {
                AppPrefs.getCommonPrefs().markCarExamDone(mSubject.value());
            } else if(choiceType == 4) {
                AppPrefs.getCommonPrefs().markTruckExamDone(mSubject.value());
            }
        }
        // Runs only while VipSubjectStageAgent reports stages enabled, and at most once per
        // subject: the saved flag written right after blocks later writes, so the ids from the
        // first such call are kept.
        if(mSubject != null && VipSubjectStageAgent.isStageEnabled() && !KVHelper.getInstance().getBooleanValue(PrefKeys.VIP_RIGHT_IDS_SAVED + mSubject.value(), Boolean.FALSE)) {
            String quesIds = TextUtils.join(",", rightQuestionIds);
            KVHelper.getInstance().addValue(PrefKeys.VIP_RIGHT_IDS + mSubject.value(), quesIds);
            KVHelper.getInstance().addValue(PrefKeys.VIP_RIGHT_IDS_SAVED + mSubject.value(), Boolean.TRUE);
        }
    }

    @Override
    public void onAnsweredCall(BisQuestion question) {
        super.onAnsweredCall(question);
        // Converts the answer to the 1/0 flag and string id that reportAnswer takes.
        int correct = question.isRight() ? 1 : 0;
        String ques_id = question.getQuestionId() + "";
        VipExamStatistics.getInstance().reportAnswer(mSubject, ques_id, correct, statisticSource());
    }

    private String statisticSource() {
        return "vip3_que_simulation";
    }

    @Override
    public boolean isShowNeedQuestionTipsDialog() {
        return false;
    }

    @Override
    public boolean needStartProcessMonitor() {
        return false;
    }

    @Override
    public int getExamMode() {
        return 1;
    }
}
