package cn.branonex.drivingtest;

import android.view.View;

/** The close button (shown outside the first-run type) leaves without saving. */
class StudyProgressCloseListener implements View.OnClickListener {
    private final StudyProgressActivity activity;

    StudyProgressCloseListener(StudyProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
