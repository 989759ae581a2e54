/*
 * Shows a single question, looked up by id and course, in the practice screen with answering
 * turned off. start passes the id and course as extras. onCreate loads the question before the
 * base setup runs, so fillQuestionList can hand the base class a one-item list, or an empty one
 * when the lookup finds nothing. The remaining overrides turn off answering and review mode, and
 * always start at the first position.
 */
package cn.branonex.drivingtest.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.PracticeActivity;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;

import java.util.ArrayList;

public class SingleQuestionActivity extends PracticeActivity {

    static String EXTRA_QUESTION_ID = "extra_question_id";
    static String EXTRA_QUESTION_COURSE = "extra_question_course";

    BisQuestion question;

    ArrayList<BisQuestion> questions;

    public static void start(Context ctx, int qId, int course) {
        Intent in = new Intent(ctx, SingleQuestionActivity.class);
        in.putExtra(EXTRA_QUESTION_ID, qId);
        in.putExtra(EXTRA_QUESTION_COURSE, course);
        ctx.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Missing extras read as 0 and are passed to the lookup unchanged.
        int qId = getIntent().getIntExtra(EXTRA_QUESTION_ID, 0);
        int course = getIntent().getIntExtra(EXTRA_QUESTION_COURSE, 0);

        // This lookup runs before super.onCreate, so getQuestions() and createAdapter() already
        // have the list if the base setup asks for them. If no question matches, the screen
        // finishes with an empty list.
        question = JKApplication.getInstance().getDbAccessor().getQuestion(qId, course);

        if (question == null) {
            // The list is still set when no question is found, so fillQuestionList does not return
            // null. super.onCreate runs before finish because Android requires an Activity's
            // onCreate to call through to its superclass.
            questions = new ArrayList<>();
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        questions = new ArrayList<>();
        questions.add(question);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return null;
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        return questions;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        // Builds the answer sheet from the base class's questionList and mViewpager, which hold
        // the single question from fillQuestionList.
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

    @Override
    public boolean isAnswerable(int question_id, int course) {
        // Returns false for every question id and course, so the screen only displays the
        // question.
        return false;
    }

    public boolean isReviewMode() {
        return false;
    }

    @Override
    public int getLastRememberPosition() {
        // Always opens at position 0, the only item in the list.
        return 0;
    }
}
