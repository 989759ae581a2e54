package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;

import cn.branonex.drivingtest.ui.exam.ExamResultChartsActivity;

/** The best score of the record list: opens the subject's score history. */
class HistoryClickListener implements View.OnClickListener {
    private final ExamRecordsActivity activity;

    HistoryClickListener(ExamRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ExamResultChartsActivity.class)
                .putExtra(ExamResultChartsActivity.EXTRA_KM, activity.subject.value()));
    }
}
