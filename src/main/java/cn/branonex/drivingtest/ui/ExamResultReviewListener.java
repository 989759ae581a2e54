package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;

import cn.branonex.drivingtest.ui.question.ExamRecordDetailPageActivity;

/** Goes through the handed-in paper's questions and answers. */
class ExamResultReviewListener implements View.OnClickListener {
    private final ExamResultActivity activity;

    ExamResultReviewListener(ExamResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ExamRecordDetailPageActivity.class)
                .putExtra(ExamRecordDetailPageActivity.EXTRA_RECORD_ID, activity.recordId)
                .putExtra(ExamRecordDetailPageActivity.EXTRA_KM, activity.km));
    }
}
