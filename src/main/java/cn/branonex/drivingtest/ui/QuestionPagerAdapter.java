package cn.branonex.drivingtest.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import cn.branonex.drivingtest.model.question.BisQuestion;

/**
 * The older exam's question pages. The exam drops each answered question from the list and shows
 * the next one at the same page a moment later; until then the pager keeps its count.
 */
class QuestionPagerAdapter extends PracticePagerAdapter {
    private int count;

    QuestionPagerAdapter(FragmentActivity activity, FragmentManager fm, List<BisQuestion> questions) {
        super(activity, fm, questions);
        count = questions.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void notifyDataSetChanged() {
        count = super.getCount();
        super.notifyDataSetChanged();
    }
}
