package cn.branonex.drivingtest.ui;

import android.view.View;

/** Goes back to the previous question; on the first one nothing happens. */
public class PracticeBackListener implements View.OnClickListener {
    private final OrderPracticeActivity activity;

    public PracticeBackListener(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int current = activity.viewPager.getCurrentItem();
        if (current > 0) {
            activity.viewPager.setCurrentItem(current - 1);
        }
    }
}
