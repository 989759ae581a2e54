package cn.branonex.drivingtest.ui;

import android.view.View;

/** The practice page's back button: closes the page (finish stores the current position). */
public class PracticeCloseListener implements View.OnClickListener {
    private final OrderPracticeActivity activity;

    public PracticeCloseListener(OrderPracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
