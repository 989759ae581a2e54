package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;

/** Back to the main screen. */
class ExamResultHomeListener implements View.OnClickListener {
    private final ExamResultActivity activity;

    ExamResultHomeListener(ExamResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SlidingMainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }
}
