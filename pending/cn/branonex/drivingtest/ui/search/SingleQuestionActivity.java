package cn.branonex.drivingtest.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.QuestionMode;
import cn.branonex.drivingtest.ui.question.BasePracticeActivity;
import cn.branonex.drivingtest.ui.question.adapter.QuestionAdapter;

import java.util.ArrayList;

/**
 * Shows a single question looked up by id and course, with no answering and no review mode.
 */
public class SingleQuestionActivity extends BasePracticeActivity {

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
        // Both values default to 0 when the extras are missing.
        int qId = getIntent().getIntExtra(EXTRA_QUESTION_ID, 0);
        int course = getIntent().getIntExtra(EXTRA_QUESTION_COURSE, 0);

        // This lookup runs before super.onCreate, so getQuestions() and createAdapter() already
        // have the list if the base setup asks for them. If no question matches, the screen
        // finishes without calling super.onCreate.
        question = JKApplication.getInstance().getDbHelper().getQuestion(qId, course);

        if (question == null) {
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
    public QuestionMode getQuestionOptions() {
        return null;
    }

    @Override
    public ArrayList<BisQuestion> getQuestions() {
        return questions;
    }

    @Override
    public BaseAdapter createAdapter() {
        return new QuestionAdapter(this, questions);
    }

    @Override
    public boolean isAnswerable(int question_id, int course) {
        // No question can be answered here, whatever its id or course.
        return false;
    }

    @Override
    public boolean isReviewMode() {
        return false;
    }

    @Override
    public int getCurrentIndex() {
        // Always 0, because the list holds exactly one question.
        return 0;
    }
}
