package cn.branonex.drivingtest.ui.exam;

import android.view.View;

import cn.branonex.drivingtest.ui.question.ExamActivity;

/** "考试" when the user has no place in the period: starts a mock exam of the subject. */
class ExamClickListener implements View.OnClickListener {
    private final ExamResultChartsActivity activity;

    ExamClickListener(ExamResultChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(ExamActivity.enter(activity, activity.subject.value(), true, false));
    }
}
