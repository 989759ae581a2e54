/*
 * Random-order practice built on PracticeActivity: it supplies the answer sheet and the question
 * list for the current subject, saves the page position, and restores the last question by id. A
 * one-time tip dialog depends on two common preferences. The first answer sets "showable", and a
 * later onCreate that finds it set shows the dialog and sets "showed" so it does not appear again.
 * Every answer updates a streak of correct answers, then reads the answered and unanswered counts
 * from the database, and opens the finish screen once nothing is unanswered.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.FinishAllQuestionActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;
import cn.branonex.drivingtest.ui.question.utils.QuestionProgressUtil;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;

import java.util.ArrayList;
import java.util.Map;

public class RandomPracticeActivity extends PracticeActivity {

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {

        return mDbAccessor.getQuestionsByMode(subjectType.databaseValue(), PracticeMode.DTPracticeModeRandom);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeRandom;
    }

    @Override
    public int getLastRememberPosition() {
        // The stored value is a question id, not an index; findLastQuestionIndex maps it back to a
        // position in questionList.
        AppPrefs appPrefs = AppPrefs.getPracticePrefs();
        int id = appPrefs.getLastQuestionId(getPracticeMode(), subjectType.value());
        return findLastQuestionIndex(id);
    }


    @Override
    public boolean showSmartEntrance() {
        return true;
    }

    @Override
    public String getShotScreenUmengKey() {
        return getSubject() + "随机练习";
    }

    boolean randomPracticeShowable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field keeps the flag for onAnsweredCall, which sets it after the first answer so the
        // dialog waits for a later visit.
        randomPracticeShowable = AppPrefs.getCommonPrefs().getBoolean("pref_random_practice_showable", false);
        boolean showed = AppPrefs.getCommonPrefs().getBoolean("pref_random_practice_showed", false);
        if (randomPracticeShowable && !showed) {
            AppPrefs.getCommonPrefs().putBoolean("pref_random_practice_showed", true);
            BaseTwoChoiceDialog dialog = BaseTwoChoiceDialog.newInstance("温馨提示", "未答题在前面随机展示，上次已答题在后面哦~", "", "我知道了", null);

            ArrayList callbacks = new ArrayList<>();
            callbacks.add(this.getClass());

            // The callbacks list carries this activity's class to the dialog manager; the
            // remaining arguments are passed as null or false.
            JkDialogManager.showDialog(1, dialog, callbacks,
                    null, false, "BaseTwoChoiceDialog", false, null);
        }
    }


    @Override
    public boolean onPageChanged(int position, int leftdirection) {
        //缓存页码
        AppPrefs appPrefs = AppPrefs.getPracticePrefs();
        // Stored for every page change, keyed by practice mode and subject.
        appPrefs.saveLastPosition(getPracticeMode(), subjectType.value(), position);
        return false;
    }

    /**
     * Counts consecutive correct answers since the last wrong one. It is compared with the stored best streak when a
     * wrong answer comes.
     */
    private int rightRun = 0;

    @Override
    public void onAnsweredCall(BisQuestion history) {
        super.onAnsweredCall(history);
        boolean currentAnswerIsRight = history.isRight();
        //第一次答当前题目
        if (!randomPracticeShowable) {
            randomPracticeShowable = true;
            AppPrefs.getCommonPrefs().putBoolean("pref_random_practice_showable", true);
        }

        // Example: right, right, right, wrong stores 3 when the saved best is below 3, then resets
        // the run to 0. A run still going when the screen closes is never compared.
        if (currentAnswerIsRight) {
            rightRun++;
        } else {
            int maxNum = getUserPref().getMaxRightStreak();
            if (rightRun > maxNum) {
                getUserPref().setMaxRightStreak(rightRun);
            }
            rightRun = 0;
        }

        Map<String, Integer> counts = getmDbAccessor().getPracticeResultCount(subjectType.databaseValue(), PracticeMode.DTPracticeModeRandom);
        int unanwer = counts.get("unanswered");//未回答
        int answeredRightCount = counts.get("right");
        int answeredWrongCount = counts.get("wrong");


        int type =subjectType!=null?subjectType.databaseValue():1;
        int totalQuestion = QuestionProgressUtil.getTotalQuestionCount(type);
        // When the user's question bank type is 1, the total comes from QuestionCountHelper
        // instead of the default count.
        if(AppPrefs.getUserConfig().getQuestionBankType()==1)
        {
            totalQuestion=QuestionProgressUtil.QuestionCountHelper.getQuestionCount(type);
        }

        // A truncated percentage of answered questions: 45 right and 5 wrong gives 45 / 50 × 100 =
        // 90. The float division means 0 answered gives NaN, which the cast turns into 0.
        int accuracy = (int) (answeredRightCount * 1.0f / (answeredRightCount + answeredWrongCount) * 100);

        // Checked after every answer, so it also fires for answers given after every question has
        // already been answered.
        if (unanwer == 0) {//已经没有未回答的，做完最后一条
            FinishAllQuestionActivity.enter(this, subjectType.value(), totalQuestion, accuracy);

        }


    }

    @Override
    public void onBackPressed() {

        // When needShowResultDialog returns true, the back press is consumed without calling super
        // and the activity stays open.
        if (needShowResultDialog()) {
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
