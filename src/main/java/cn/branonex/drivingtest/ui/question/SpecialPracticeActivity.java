/*
 * A practice screen for a list of questions supplied by the caller. getIntent puts the list in the
 * shared DataCache under TAG and the title in the intent. fillQuestionList reads the list back,
 * and onDestroy removes it. No position is remembered: the last position is reported as 0 and page
 * changes are not stored.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;
import cn.branonex.drivingtest.utils.DataCache;

import java.util.ArrayList;

public class SpecialPracticeActivity extends PracticeActivity {
    public static final String TAG = SpecialPracticeActivity.class.getSimpleName();

    public static Intent getIntent(Context context, ArrayList<BisQuestion> list, String title) {
        Intent intent = new Intent(context, SpecialPracticeActivity.class);
        // There is a single slot under TAG, so a second getIntent call replaces the list before an
        // earlier screen has read it.
        DataCache.getInstance().put(TAG, list);
        intent.putExtra("activity_title", title);
        return intent;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // The result is null when nothing is cached under TAG, for example after a destroyed
        // instance removed it.
        return (ArrayList<BisQuestion>) DataCache.getInstance().get(TAG);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.NewAddServentyPracticeMode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCache.getInstance().remove(TAG);
    }

    @Override
    public boolean displayTitle() {
        return false;
    }

    @Override
    public boolean onPageChanged(int position, int leftdirection) {
        return false;
    }

    @Override
    public int getLastRememberPosition() {
        return 0;
    }
}
