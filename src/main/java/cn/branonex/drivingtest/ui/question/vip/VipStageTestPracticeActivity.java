/*
 * Runs a stage test: it loads the stage's test question ids from the VipSubjectStageAgent
 * singleton, scores each answer as a truncated percentage of the whole list, and submits once
 * every question is answered. Submitting saves a pass or fail result for the current subject and
 * stage and shows a non-cancelable dialog. Request code 110 handles the pass case and 111 the fail
 * case. The button handlers unlock a stage, move the agent to the next stage, or restart the test.
 * finish and go2Result both go through exit.
 */
package cn.branonex.drivingtest.ui.question.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.StringUtils;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.util.ArrayList;

public class VipStageTestPracticeActivity extends ExamActivity {

    /**
     * Comma-joined question ids for this test; fillQuestionList reads it, and it is null or empty
     * until loadAnsweredIds runs.
     */
    private String stageTag;
    // 1: next stage unlocked, 2: all stages passed
    private int stageResult = 0;

    /**
     * Starts the test for a subject with the unfinished_priority extra set to false.
     */
    public static void enter(Context context, int subjectType) {
        Intent intent = new Intent(context, VipStageTestPracticeActivity.class);
        intent.putExtra("subject", subjectType);
        intent.putExtra("unfinished_priority", false);
        context.startActivity(intent);
    }

    @Override
    protected void loadAnsweredIds(Bundle savedInstanceState) {
        // Set before the superclass call so the ids are already in place for anything that call
        // triggers.
        stageTag = VipSubjectStageAgent.getInstance().getStageTestQuestionIds();
        super.loadAnsweredIds(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(JKApplication.instance(), "670_vip_test", "vip阶段测试");
    }


    @Override
    public void calculateScore(BisQuestion question) {
        if (question == null)
            return;
        // The score from before this answer is kept in preErrorScore before currentScore is
        // recomputed.
        preErrorScore = currentScore;

        int allSize = mQuestionList.size();
        // Scores are percentages of the full list, not of the answered part, and the int cast
        // truncates: 2 right out of 3 gives 66.
        currentScore = (int) ((1.0f * rightTimes) / allSize * 100);
        errorScore = (int) ((1.0f * wrongTimes) / allSize * 100);
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        ArrayList<BisQuestion> questions = new ArrayList<>();
        if (!StringUtils.isEmpty(stageTag)) {
            // The ids go to the database query as one string, together with the subject's database
            // value.
            questions = mDbAccessor.getQuestionsByIds(mSubject.databaseValue(), stageTag);
        }
        // With no stage ids the result is an empty list rather than null.
        return questions;
    }

    @Override
    public void onAnsweredCall(BisQuestion question) {
        boolean isRight = question.isRight();
        // The list is checked before the counts are touched, so an answer on an empty list is not
        // counted.
        if (null == mQuestionList || mQuestionList.size() == 0)
            return;

        int currentPosition = mViewpager.getCurrentItem();
        if (isRight)
            rightTimes++;
        else
            wrongTimes++;

        calculateScore(question);

        getmDbAccessor().recordAnswer(question.getCourse(), question.getQuestionId(), isRight);
        if (!isRight) {
            getmDbAccessor().addWrongQuestion(question.getCourse(), question.getQuestionId());
        } else {
            getmDbAccessor().removeWrongQuestion(getCurrentQuestion().getCourse(), getCurrentQuestion().getQuestionId());
        }
        statisticsAnswer();
        mAnswerSheetAdapter.notifyDataSetChanged();

        // Submits automatically once the answered count reaches the list size.
        if ((rightTimes + wrongTimes) == mQuestionList.size()) {
            submit();

        } else if (currentPosition == mQuestionList.size() - 1
                && (rightTimes + wrongTimes) < mQuestionList.size()) {
            // On the last page with questions still open, request code 13 asks whether to submit
            // now. For example, 50 questions with 47 answered shows 3 remaining.
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage(String.format("已至最后一题，你还有%s道题未做，确定交卷吗？", (mQuestionList.size() - rightTimes - wrongTimes)))
                    .setTitle(R.string.warm_tips)
                    .setPositiveButtonText(R.string.submit_exam)
                    .setNegativeButtonText(R.string.continue_answer)
                    .setRequestCode(13)
                    .show();
        }
    }

    @Override
    public boolean iNormalExam() {
        return false;
    }

    @Override
    public boolean needStartProcessMonitor() {
        return false;
    }

    @Override
    public void go2Result() {
        // The result screen is replaced by exit, so the pass or fail dialog from submit is the
        // only result the user sees.
        exit();
    }

    @Override
    public void finish() {
        // Every close path, including the finish calls in the button handlers, goes through exit.
        exit();
    }

    // 110: test passed dialog, 111: test failed dialog
    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (110 == requestCode) {
            // Only the exit button marks the stage test finished in the agent; the continue button
            // moves to the next stage instead.
            VipSubjectStageAgent.getInstance().finishStageTest();
            if(stageResult == 1) {
                // Stores the current stage index plus two, so stage 0 records 2. This runs only
                // when a further stage exists (stageResult 1).
                AppPrefs.getVipPrefs().setUnlockedStage(VipSubjectStageAgent.getInstance().getCurrentStage()+2);
            }
            finish();
        } else if (111 == requestCode) {
            finish();
        } else {
            super.onNegativeButtonClicked(requestCode);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (110 == requestCode) {
            if(stageResult == 1) {
                AppPrefs.getVipPrefs().setUnlockedStage(VipSubjectStageAgent.getInstance().getCurrentStage()+2);
            }
            VipSubjectStageAgent.getInstance().startNextStage();
            AppPrefs.getVipPrefs().setStageChanged(true);
            finish();
        } else if (111 == requestCode) {
            // The fail dialog's retry button restarts the test.
            reExam();
        } else {
            super.onPositiveButtonClicked(requestCode);
        }
    }

    @Override
    public void submit() {
        // The subject is marked practiced only if at least one question was answered, and only
        // when the current subject setting is 1 or 4.
        if (mSubject != null && (rightTimes + wrongTimes) > 0) {
            int subSubjectValue = AppPrefs.getCommonPrefs().getCurrentSubject();
            if (subSubjectValue == 1) {
                AppPrefs.getCommonPrefs().markSubjectOnePracticed(mSubject.value());
            } else if (subSubjectValue == 4) {
                AppPrefs.getCommonPrefs().markSubjectFourPracticed(mSubject.value());
            }
        }
        examTimer.cancel();
        // Falls back to subject 1 when no subject is set.
        int subject = mSubject != null?mSubject.value():1;
        int stage = VipSubjectStageAgent.getInstance().getCurrentStage();
        // A pass needs a score at or above the configured pass score. Unanswered questions count
        // as zero, because the score divides by the full list size.
        if(currentScore >= ScoreUtils.getPassScore(AppPrefs.getCommonPrefs().getPassScoreConfig())) {
            String message;
            // The stage index is zero-based, so the last stage is the one where index + 1 equals
            // the stage count. With 3 stages, index 2 sets stageResult 2.
            if((VipSubjectStageAgent.getInstance().getCurrentStage()+1)==VipSubjectStageAgent.getInstance().getStageCount()){
                message = "车神，您已通过所有阶段测试";
                stageResult = 2;
            }else{
                message = "下一阶段练习已为你开启";
                stageResult = 1;
            }
            AppPrefs.getStagePrefs().saveStageTestResult(subject, stage, "1");
            // setCancelable(false) forces a choice between the two buttons, which is what drives
            // the stage transition.
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle("恭喜通过测试")
                    .setMessage(message)
                    .setNegativeButtonText("退出")
                    .setPositiveButtonText("继续学习")
                    .setCancelable(false)
                    .setRequestCode(110)
                    .show();
        }else{
            AppPrefs.getStagePrefs().saveStageTestResult(subject, stage, "0");
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle("成绩不合格")
                    .setMessage("本阶段测试合格后，才能进入下一阶段的学习")
                    .setNegativeButtonText("下次再战")
                    .setPositiveButtonText("再考一次")
                    .setCancelable(false)
                    .setRequestCode(111)
                    .show();
        }
    }
}
