package cn.branonex.drivingtest.ui;

import androidx.viewpager.widget.ViewPager;

/** A found question's page comes up in the search result pager: its first comments are fetched. */
public class ResultPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ShakeSearchResultActivity activity;

    public ResultPageChangeListener(ShakeSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.submitQuestion(activity.questions.get(position));
    }
}
