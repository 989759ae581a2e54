package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;

import java.util.ArrayList;

/**
 * Review of a past mock exam ("查看试卷"): the record's questions with the answers given then and
 * the right answers. Extras: course, record_id, wrong_count.
 */
public class XXXXXXXExamReActivity extends PracticeActivity {

    private int recordId;
    private int wrongCount;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setSubject(SubjectType.fromValue(getIntent().getIntExtra("course", subjectType.value())));
        recordId = getIntent().getIntExtra("record_id", 0);
        wrongCount = getIntent().getIntExtra("wrong_count", 0);
    }

    @Override
    protected void onInitialize(Bundle bundle) {
        setTitle(wrongCount > 0 ? "查看试卷（错" + wrongCount + "题）" : "查看试卷");
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        return mDbAccessor.getExamRecordQuestions(recordId, false);
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeOrder;
    }

    @Override
    public int getLastRememberPosition() {
        return 0;
    }

    /** A finished exam is only looked at; nothing is stored. */
    @Override
    public void onAnsweredCall(BisQuestion question) {
        refreshCurrentPage();
    }

    @Override
    public boolean needAutoNextQuestion() {
        return false;
    }
}
