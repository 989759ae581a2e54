package cn.branonex.drivingtest.ui.exam;

import android.content.Intent;
import android.view.View;

import cn.branonex.drivingtest.ui.question.ExamRecordPageActivity;

/** The user's own place: opens the user's mock exams of the subject. */
class MyRowClickListener implements View.OnClickListener {
    private final ExamResultChartsActivity activity;

    MyRowClickListener(ExamResultChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ExamRecordPageActivity.class);
        intent.putExtra(ExamRecordPageActivity.EXTRA_KM, activity.subject.databaseValue());
        activity.startActivity(intent);
    }
}
