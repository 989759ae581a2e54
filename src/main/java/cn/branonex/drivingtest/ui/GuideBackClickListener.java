package cn.branonex.drivingtest.ui;

import android.view.View;

/** The title bar's back button on the exam guide: leaves the guide. */
public class GuideBackClickListener implements View.OnClickListener {
    private final ExamGuideActivity activity;

    public GuideBackClickListener(ExamGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
