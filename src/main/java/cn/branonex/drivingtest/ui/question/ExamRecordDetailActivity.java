/*
 * Replays a stored exam record read-only in the practice UI, optionally narrowed to wrong or
 * unanswered questions chosen by intent extras. readIntentExtras fills recordId and the two flags
 * before fillQuestionList queries DbAccessor, and the page position is remembered per subject in
 * AppPrefs.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;

import java.util.ArrayList;

public class ExamRecordDetailActivity extends PracticeActivity {

    public static final String EXTRA_RECORD_ID = "record_id";
    public static final String EXTRA_ONLY_WRONG = "only_wrong";
    public static final String EXTRA_NEED_UNANSWER = "need_unanswer";

    int recordId;
    boolean onlyWrong;
    boolean needUnanswered;

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeRandom;
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        ArrayList<BisQuestion> questions = new ArrayList<>();
        ArrayList<BisQuestion> total = mDbAccessor.getExamRecordQuestions(recordId, false);
        if (total != null && total.size() > 0) {
            for (BisQuestion question : total) {
                // A question is kept if onlyWrong is set and it was answered wrongly, or if
                // needUnanswered is set and it was left blank. For 100 questions with 3 wrong and
                // 2 blank and both flags on, 5 remain.
                if (onlyWrong && question.isAnswered() && !question.isRight()) {
                    questions.add(question);
                    continue;
                }

                if (needUnanswered && !question.isAnswered()) {
                    questions.add(question);
                }
            }
        }
        // When no flag is set or nothing matches, the full paper is returned instead of an empty
        // list; a null result from the database passes through as null.
        return questions.size() == 0 ? total : questions;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, mQuestionList, mViewpager);
    }

    @Override
    public boolean isShowNeedQuestionTipsDialog() {
        return false;
    }

    @Override
    public void onPanelExpanded(View panel) {
        super.onPanelExpanded(panel);
        mBottomBar.setMode(0);
    }

    @Override
    public void onPostLoad() {
        mLoadingDialog.dismiss();
    }

    @Override
    public boolean onPageChanged(int position, int oldPosition) {
        // 记忆考试记录的做题信息位置
        AppPrefs.getInstance().saveRememberPosition(getPracticeMode(), mSubject.value(), position);
        return false;
    }

    @Override
    public boolean displayTitle() {
        return false;
    }

    @Override
    public int getLastRememberPosition() {
        return findLastQuestionIndex(AppPrefs.getInstance().getRememberPosition(getPracticeMode(), mSubject.value()));
    }

    @Override
    public boolean showChangedModel() {
        return false;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        // Missing extras leave recordId at -1 and both filters off.
        recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, -1);
        onlyWrong = getIntent().getBooleanExtra(EXTRA_ONLY_WRONG, false);
        needUnanswered = getIntent().getBooleanExtra(EXTRA_NEED_UNANSWER, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read mode is set before super.onCreate, so it is already in place during the base
        // class's setup.
        mInReadMode = true;
        super.onCreate(savedInstanceState);
        segmentContainer.setVisibility(View.GONE);
        setTitle(onlyWrong ? "错题回顾" : "试卷回顾");
    }

}
