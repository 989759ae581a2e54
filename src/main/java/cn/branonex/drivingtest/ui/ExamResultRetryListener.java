package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;

/** Takes the older exam of the same subject again. */
class ExamResultRetryListener implements View.OnClickListener {
    private final ExamResultActivity activity;

    ExamResultRetryListener(ExamResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ExamActivity.class).putExtra("km", activity.km));
        activity.finish();
    }
}
