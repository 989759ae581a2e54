package cn.branonex.drivingtest.ui;

import android.view.View;

import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.question.ExamActivity;

/**
 * "开始考试" on the exam guide: opens the exam of the guide's subject and closes the guide. The
 * guide's km 1 is subject one; its km 3 (the other theory exam) is subject four.
 */
public class GuideStartClickListener implements View.OnClickListener {
    private final ExamGuideActivity activity;

    public GuideStartClickListener(ExamGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int subject = activity.subject == 1 ? SubjectType.Subject_1.value() : SubjectType.Subject_4.value();
        activity.startActivity(ExamActivity.enter(activity, subject, true, false));
        activity.finish();
    }
}
