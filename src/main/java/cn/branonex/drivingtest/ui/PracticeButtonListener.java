package cn.branonex.drivingtest.ui;

import android.view.View;

/** The "all questions" button: the pager shows every question of the subject again. */
public class PracticeButtonListener implements View.OnClickListener {
    private final OrderPracticeActivity activity;

    public PracticeButtonListener(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.allButton.isSelected()) {
            return;
        }
        activity.allButton.setSelected(true);
        activity.wrongButton.setSelected(false);
        activity.questions = activity.pagerAdapter.showAll();
        activity.viewPager.setCurrentItem(0, false);
        activity.progressText.setText(String.format("%d/%d", 1, activity.questions.size()));
    }
}
