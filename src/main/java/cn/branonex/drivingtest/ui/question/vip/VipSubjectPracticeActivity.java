/*
 * Runs a single lesson of a VIP stage: it picks the lesson's question ids from the agent's
 * StageInfo by position, loads those questions, and marks the ones already recorded as practiced.
 * Each answer updates counts, the wrong-question table and the agent's answered set, and also
 * stores the last question id. When no question is left open, one dialog offers the next step:
 * review wrong answers, start the stage test on the last lesson, or continue to the next lesson.
 * Leaving the screen refreshes the agent's progress, lessons and stage.
 */
package cn.branonex.drivingtest.ui.question.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.vip.StageInfo;
import cn.branonex.drivingtest.ui.question.PracticeActivity;
import cn.branonex.drivingtest.ui.question.WrongQuestionPracticeActivity;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter2;
import cn.branonex.drivingtest.utils.EventTracker;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class VipSubjectPracticeActivity extends PracticeActivity {

    /**
     * Ids answered here or found practiced while loading. A reset (request code 10) uses them to
     * remove those ids from the agent's answered set.
     */
    private List<String> answeredIds = new ArrayList<>();
    private int lessonPosition;
    private String lessonIds;
    private StageInfo stageInfo;
    /**
     * Request codes for the three completion dialogs; the positive and negative handlers branch on
     * them.
     */
    private static final int REQUEST_CONTINUE_LESSON  = 20;
    private static final int REQUEST_STAGE_TEST = 30;
    private static final int REQUEST_WRONG_REVIEW = 40;
    private int rightCount = 0;
    private int wrongCount = 0;


    public static void enter(Context context, String ids, int subject, int position) {
        Intent intent = new Intent(context, VipSubjectPracticeActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("subject", subject);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(JKApplication.instance(), "670_vip_practice", "vip课程练习");
        if(VipSubjectStageAgent.getInstance().hasVipAccess(subjectType.value())
                ||VipSubjectStageAgent.isVipEnabled()){
            noGgLayout.setVisibility(View.VISIBLE);
            noGgLayout.setText("VIP已去除广告，助你答题无忧");
            noGgLayout.animShow();
        }

        setTitle("精简题库");
    }

    @Override
    public boolean onPageChanged(int position, int oldPosition) {
        return false;
    }

    @Override
    public boolean isShowNeedQuestionTipsDialog() {
        return false;
    }

    @Override
    public boolean displayTitle() {
        return false;
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTVipSubjectPracticeMode;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        lessonIds = getStringFromBundle("ids");
        lessonPosition = getIntFromBundle("position");
        stageInfo = VipSubjectStageAgent.getInstance().getStageInfo();
        if(stageInfo != null) {
            // When stage info exists, the lesson at the given position overrides the ids passed in
            // the intent.
            lessonIds = stageInfo.getLesson(lessonPosition);
        }
    }

    @Override
    protected void onDestroy() {
        // Same practiced marking as the stage test, done before super.onDestroy and only if
        // something was answered.
        if (subjectType != null && (mWrongTimes + mRightTimes) > 0) {
            int subSubjectValue = AppPrefs.getCommonPrefs().getCurrentSubject();
            if (subSubjectValue == 1) {
                AppPrefs.getCommonPrefs().markSubjectOnePracticed(subjectType.value());
            } else if (subSubjectValue == 4) {
                AppPrefs.getCommonPrefs().markSubjectFourPracticed(subjectType.value());
            }
        }

        super.onDestroy();
    }

    @Override
    protected int updateAnswerCounts() {
        int wrongNum = 0, rightNum = 0;
        if (null == practiceQuestions) {
            // A null list returns 0 without changing unAnswerQuestionCount or the bottom bar.
            return 0;
        }
        for (int i = 0; i < practiceQuestions.size(); i++) {
            final BisQuestion question = practiceQuestions.get(i);
            if (question.isAnswered()) {
                if (question.isRight()) {
                    rightNum++;
                } else {
                    wrongNum++;
                }
            }
        }

        rightCount = rightNum;
        wrongCount = wrongNum;
        // For example, 10 questions with 6 right and 2 wrong leave 2 unanswered. The completion
        // dialogs and back handling read this field.
        unAnswerQuestionCount = practiceQuestions.size() - rightNum - wrongNum;
        mBottomBar.setCounts(rightNum, wrongNum, practiceQuestions.size());
        return unAnswerQuestionCount;
    }

    @Override
    public void onAnsweredCall(boolean right, String questionId) {
        super.onAnsweredCall(right, questionId);
        // Duplicate answers to the same id are kept out of the list, though the agent is still
        // told on every call.
        if(!answeredIds.contains(questionId)) {
            answeredIds.add(questionId);
        }
        VipSubjectStageAgent.getInstance().addAnsweredQuestion(questionId);
        // Integer.parseInt throws NumberFormatException for a non-numeric id. The stored id lets
        // getLastRememberPosition reopen at this question.
        AppPrefs.getLessonPrefs().setLastQuestionId(Integer.parseInt(questionId));
        if (unAnswerQuestionCount == 0) {
            // Wrong answers take priority: even on the last lesson, the wrong-review dialog
            // appears instead of the stage-test dialog.
            if (mWrongTimes > 0) {
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage(String.format("本次练习中错题%s道，现在回顾，印象更深刻喔", mWrongTimes))
                        .setTitle("恭喜你完成本课程")
                        .setPositiveButtonText("错题回顾")
                        .setNegativeButtonText("退出")
                        .setRequestCode(REQUEST_WRONG_REVIEW)
                        .showAllowingStateLoss();
            }else{
                // Without stage info, a finished lesson always gets the continue dialog.
                if(stageInfo != null&&stageInfo.isLast(lessonPosition)){
                    SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                            .setTitle("恭喜！")
                            .setMessage("恭喜完成所有课时，开始你的阶段测试吧~")
                            .setNegativeButtonText("退出")
                            .setPositiveButtonText("阶段测试")
                            .setRequestCode(REQUEST_STAGE_TEST)
                            .showAllowingStateLoss();
                }else{
                    SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                            .setTitle("恭喜！")
                            .setMessage("已完成本课时练习，下一课时已为你开启")
                            .setNegativeButtonText("退出")
                            .setPositiveButtonText("继续练习")
                            .setRequestCode(REQUEST_CONTINUE_LESSON)
                            .showAllowingStateLoss();
                }
            }
        }
    }

    private void  resetStageState(){
        // The three agent refreshes run in this order every time state is reset: progress,
        // lessons, then stage.
        VipSubjectStageAgent.getInstance().refreshProgress();
        VipSubjectStageAgent.getInstance().refreshLessons();
        VipSubjectStageAgent.getInstance().refreshStage();
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        ArrayList<BisQuestion> list = mDbAccessor.getQuestionsByIds(subjectType.databaseValue(), lessonIds, getPracticeMode());
        if (list != null) {
            for (BisQuestion question:list){
                // Both the VIP flag and the practiced state are set on every question each time
                // the list is built.
                question.isVipPractice = true;
                // The practice state is looked up under the VIP practice mode, using the agent's
                // subject: 1 selects Subject_1's database value and any other value selects
                // Subject_4's.
                long practiced = JKApplication.instance().getDbAccessor().getPracticeState(
                        PracticeMode.DTVipSubjectPracticeMode.index(),
                        VipSubjectStageAgent.getInstance().getSubject() == 1 ? SubjectType.Subject_1.databaseValue() : SubjectType.Subject_4.databaseValue(),
                        question.getQuestionId() + "");
                if (practiced == 1) {
                    if (answeredIds != null && !answeredIds.contains(question.getQuestionId() + "")) {
                        answeredIds.add(question.getQuestionId() + "");
                    }
                    // A question recorded as practiced loads as answered, so it is not counted as
                    // open.
                    question.setAnswered(true);
                }else if (question.isAnswered()) {
                    // A question not recorded as practiced has any answered state, choices and
                    // correctness cleared.
                    question.setAnswered(false);
                    question.setChooses(null);
                    question.setRight(false);
                }
            }
        }

        return list;
    }

    @Override
    public void backToLastPosition() {
        if(getPosition() >= 0 && mViewpager != null) {
            // Jumps without animation, and only for a non-negative position.
            mViewpager.setCurrentItem(getPosition(), false);
        }
    }

    @Override
    public void deleteDbRecord() {
        if (practiceQuestions != null && practiceQuestions.size() > 0) {
            for (BisQuestion question : practiceQuestions) {
                // Removes the practice record of every question in this lesson.
                mDbAccessor.deletePracticeRecord(subjectType.databaseValue(),
                        question.getQuestionId());
            }
        }
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter2(
                this, practiceQuestions,
                mViewpager);
    }

    @Override
    public boolean isNeedDisplayBannerView() {
        return false;
    }

    @Override
    public void lastPageAndRightScroll() {
        super.lastPageAndRightScroll();
    }

    @Override
    public void onAnsweredCall(BisQuestion question) {
        boolean isRight = question.isRight();
        // The shared counts are refreshed before this answer is recorded. The database calls use
        // getCurrentQuestion, while correctness comes from the question passed in.
        updateAnswerCounts();
        updateAnswerState();
        getmDbAccessor().recordAnswer(getCurrentQuestion().getCourse(), getCurrentQuestion().getQuestionId(), getCurrentQuestion().isRight());
        if (!isRight) {
            getmDbAccessor().addWrongQuestion(getCurrentQuestion().getCourse(), getCurrentQuestion().getQuestionId());
            // These running totals drive the back-press check, the wrong count in the dialog
            // messages, and onDestroy's practiced marking.
            mWrongTimes++;
        } else {
            getmDbAccessor().removeWrongQuestion(getCurrentQuestion().getCourse(), getCurrentQuestion().getQuestionId());
            mRightTimes++;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public int getLastRememberPosition() {
        return findLastQuestionIndexByQuestionId(AppPrefs.getLessonPrefs().getLastQuestionId());
    }

    @Override
    public void exit() {
        // The agent is refreshed before the superclass exit runs.
        resetStageState();
        super.exit();
    }


    @Override
    public void onBackPressed() {
        // With open questions and at least one wrong answer, back offers a wrong-answer review
        // instead of leaving.
        if (unAnswerQuestionCount > 0 && mWrongTimes > 0) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage(String.format("本次练习中错题%s道，现在回顾，印象更深刻喔", mWrongTimes))
                    .setTitle("小贴士")
                    .setPositiveButtonText("错题回顾")
                    .setNegativeButtonText("退出")
                    .setRequestCode(REQUEST_WRONG_REVIEW)
                    .showAllowingStateLoss();
        } else {
            // The agent is refreshed only if at least one question has been answered.
            if(practiceQuestions != null && practiceQuestions.size()>0 && unAnswerQuestionCount < practiceQuestions.size()) {
                resetStageState();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Every dialog's exit button closes the screen. Other request codes are not passed to the
        // superclass here.
        if(requestCode == REQUEST_CONTINUE_LESSON){
            exit();
        }else if(requestCode == REQUEST_STAGE_TEST){
            exit();
        }else if(requestCode == REQUEST_WRONG_REVIEW){
            exit();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Request code 10 resets the lesson: it clears the records, toggles the sheet panel,
        // removes this screen's ids from the agent, and forgets the last question id.
        if(requestCode == 10) {
            clearAllRecord();
            toggleSheetPanel();
            if(answeredIds != null && answeredIds.size()>0) {
                VipSubjectStageAgent.getInstance().clearAnsweredQuestions(answeredIds);
                answeredIds.clear();
            }
            AppPrefs.getLessonPrefs().clearLastQuestionId();
        }else if(requestCode == REQUEST_CONTINUE_LESSON){
            // On the first lesson with the static VIP flag on, continue closes the screen instead
            // of advancing.
            if(lessonPosition == 0&&VipSubjectStageAgent.isVipEnabled()) {
                exit();
            }else{
                // Advances to the next lesson index, for example 2 to 3. The new lesson's ids are
                // loaded only when stage info exists; otherwise the current ids are reloaded.
                lessonPosition++;
                if(stageInfo != null) {
                    lessonIds = stageInfo.getLesson(lessonPosition);
                }
                resetStageState();
                reLoadQuestions();
            }
        }else if(requestCode == REQUEST_STAGE_TEST){
            // The stage test starts for the agent's subject, not this screen's subject, and then
            // this screen closes.
            VipStageTestPracticeActivity.enter(this, VipSubjectStageAgent.getInstance().getSubject());
            exit();
        }else if(requestCode == REQUEST_WRONG_REVIEW){
            Intent intent = new Intent(this, WrongQuestionPracticeActivity.class);
            // Wrong-question review opens for this screen's subject, and this screen then closes.
            intent.putExtra("subject", subjectType.value());
            startActivity(intent);
            exit();
        }
    }
}
