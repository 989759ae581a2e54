package cn.branonex.drivingtest.ui;

import android.view.View;

/** The first tab of the wrong questions: every wrong question of the chapter is shown again. */
public class OptionClickListener implements View.OnClickListener {
    private final WrongViewPagerActivity activity;

    public OptionClickListener(WrongViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.optionButton.isSelected()) {
            return;
        }
        activity.optionButton.setSelected(true);
        activity.secondOptionButton.setSelected(false);
        activity.questions = activity.adapter.showAll();
        activity.viewPager.setCurrentItem(0, false);
        activity.pageCounter.setText(String.format("%d/%d", 1, activity.questions.size()));
    }
}
