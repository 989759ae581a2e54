package cn.branonex.drivingtest.ui;

import androidx.viewpager.widget.ViewPager;

/** Keeps the progress text and the jump bar in step with the page shown. */
public class PracticePageChangeListener implements ViewPager.OnPageChangeListener {
    private final OrderPracticeActivity activity;

    public PracticePageChangeListener(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.position = position;
        activity.progressText.setText(String.format("%d/%d", position + 1, activity.questions.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
