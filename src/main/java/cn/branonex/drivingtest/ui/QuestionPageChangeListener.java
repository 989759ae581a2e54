package cn.branonex.drivingtest.ui;

import androidx.viewpager.widget.ViewPager;

/** Keeps the wrong questions' page counter in step with the page shown. */
public class QuestionPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final WrongViewPagerActivity activity;

    public QuestionPageChangeListener(WrongViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.pageCounter.setText(String.format("%d/%d", position + 1, activity.questions.size()));
    }
}
