/*
 * Practice screen for questions the user has not yet answered, built by filling in the hooks of
 * PracticeActivity. The question list comes from the database query for unanswered questions in
 * the current calculator's setting, the answer sheet is built over that list, and practice always
 * starts at position 0. Each saved answer becomes a practice record in subject mode that is both
 * inserted and used to update the question's record.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.question.PracticeRecord;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;

import java.util.ArrayList;

public class UnansweredPracticeActivity extends PracticeActivity {
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_FROM = "extra_from";

    @Override
    public boolean displayTitle() {
        return false;
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // calculator.databaseValue() selects which stored questions the unanswered query covers.
        ArrayList<BisQuestion> mList = mDbAccessor.queryUnansweredQuestions(calculator.databaseValue());
        return mList;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

    @Override
    public int getLastRememberPosition() {
        // No remembered position is used; practice always opens on the first question.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("未做题");
    }

    @Override
    public boolean onPageChanged(int position, int oldPosition) {
        return false;
    }

    @Override
    protected void saveAnswerRecord() {
        // Every field is copied from getCurrentQuestion(), so this must run while the answered
        // question is still the current one.
        PracticeRecord practiceRecord = new PracticeRecord();
        practiceRecord.setCourse(getCurrentQuestion().getCourse());
        practiceRecord.setQuestionId(getCurrentQuestion().getQuestionId());
        practiceRecord.setMode(getPracticeMode());
        practiceRecord.setUserAnswer(getCurrentQuestion().getChooses());
        practiceRecord.setAnswerRight(getCurrentQuestion().isRight());
        practiceRecord.setUsed_time(getCurrentQuestion().getUsed_time());
        practiceRecord.setStatus(getCurrentQuestion().getStatus());
        // The same record is first added as a practice entry and then used to update the stored
        // question record.
        getmDbAccessor().insertPracticeRecord(practiceRecord);
        getmDbAccessor().updateQuestionRecord(practiceRecord);
    }

    @Override public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeSubject;
    }

    @Override
    public void onBackPressed() {
        // When needShowResultDialog returns true, the back press is consumed here and the activity
        // stays open; otherwise normal back handling runs.
        if (needShowResultDialog()) {
            return;
        } else {
            super.onBackPressed();
        }
    }
}
