/*
 * Practice screen for the custom question set that the database accessor returns. The reading
 * position is remembered under the order-practice mode and the calculator value, which is the same
 * key used for order practice and not one of its own. Each page change stores the current index,
 * and on return the stored index is mapped through findLastQuestionIndex. The answer sheet uses
 * AnswerSheetAdapter2, and the title bar display is turned off.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter2;

import java.util.ArrayList;

public class CategoryPricateActivity extends PracticeActivity {

    /**
     * The title travels under the "activity_title" extra.
     */
    public static void enter(Context context, String title) {
        Intent intent = new Intent(context, CategoryPricateActivity.class);
        intent.putExtra("activity_title", title);
        context.startActivity(intent);
    }

    @Override
    public boolean onPageChanged(int currentIndex, int oldPosition) {
        // Saved on every page change. Returning false leaves the event unconsumed.
        AppPrefs.getProgressInstance().saveLastIndex(getPracticeMode(),
                calculator.value(), currentIndex);

        return false;
    }

    @Override
    public int getLastRememberPosition() {
        // With nothing stored, whatever getLastRememberPosition of the progress store returns by
        // default is passed on unchanged for findLastQuestionIndex to resolve.
        int courseIndex = AppPrefs.getProgressInstance().getLastIndex(getPracticeMode(), calculator.value());
        return findLastQuestionIndex(courseIndex);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeOrder;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter2(this, questionList, mViewpager);
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        return mDbAccessor.queryCustomQuestions();
    }

    @Override
    public boolean displayTitle() {
        return false;
    }
}
