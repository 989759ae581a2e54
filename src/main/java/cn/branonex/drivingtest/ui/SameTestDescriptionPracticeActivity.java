/*
 * Runs the shared practice screen over a fixed set of questions, chosen by an ids string that
 * start puts in the intent. fillQuestionList passes those ids to the database and gets the
 * questions back for the subject. The current page is saved under the name from the intent, each
 * time the page changes. When the screen reopens, that name is used to look up where to resume.
 * Random mode and exam mode are turned off, and the answer card is turned on.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.PracticeActivity;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;

import java.util.ArrayList;

public class SameTestDescriptionPracticeActivity extends PracticeActivity {

    private static final String EXTRA_MY_IDS = "extra_my_ids";
    private static final String EXTRA_MY_NAME = "extra_my_name";

    /**
     * ids are passed unchanged to getQuestionsByIds. name is the key for the saved
     * position.
     */
    public static void start(Activity context, int subject, String ids, String name) {
        Intent intent = new Intent(context, SameTestDescriptionPracticeActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra(EXTRA_MY_IDS, ids);
        intent.putExtra(EXTRA_MY_NAME, name);
        context.startActivity(intent);
    }

    /**
     * The key for the saved position. It is read in onInitialize, so the page callbacks below use
     * the name from the intent.
     */
    private String myName = "";

    @Override
    protected void onInitialize(Bundle bundle) {
        super.onInitialize(bundle);
        myName = getIntent().getStringExtra(EXTRA_MY_NAME);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.SameTestDescriptionPracticeMode;
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // On any failure the error is printed and an empty list is returned, so the screen opens
        // with no questions instead of crashing.
        ArrayList<BisQuestion> list = new ArrayList<>();
        try {
            int subject;
            if (subjectType != null) {
                // Without a subject type the query falls back to subject 1.
                subject = subjectType.databaseValue();
            } else {
                subject = 1;
            }
            String ids = getIntent().getStringExtra(EXTRA_MY_IDS);
            ArrayList<BisQuestion> questions = new ArrayList<>();
            questions = mDbAccessor.getQuestionsByIds(//
                    subject, ids, getPracticeMode());
            if (questions != null && questions.size() > 0) {
                list.addAll(questions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

    public boolean isRandomMode() {
        return false;
    }

    @Override
    public boolean onPageChanged(int position, int randomNo) {
        // The position is saved on every page change under myName, so each named set resumes on
        // its own.
        AppPrefs.practice().savePosition(position, myName);
        return false;
    }

    @Override
    public int getLastRememberPosition() {
        int currentPosition = AppPrefs.practice().getPosition(myName);
        // A negative stored value, such as -1, is raised to 0 before it is passed to
        // findLastQuestionIndex.
        if (currentPosition < 0) currentPosition = 0;
        return findLastQuestionIndex(currentPosition);
    }

    @Override
    protected void refreshCurrentPage() {
        super.refreshCurrentPage();
    }

    public boolean showAnswerCard() {
        return true;
    }

    public boolean isExamMode() {
        return false;
    }
}
