package cn.branonex.drivingtest.ui.question;

import android.content.Intent;
import android.view.View;

import cn.branonex.drivingtest.model.SubjectType;

/** A row of the wrong-question guide: practises the wrong questions of its chapter (all for null). */
class WrongTypeItemClickListener implements View.OnClickListener {
    private final WrongQuestionGuideActivity activity;
    private final String chapter;

    WrongTypeItemClickListener(WrongQuestionGuideActivity activity, String chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WrongQuestionPracticeActivity.class);
        intent.putExtra("subject", activity.km == SubjectType.Subject_4.databaseValue()
                ? SubjectType.Subject_4.value() : SubjectType.Subject_1.value());
        intent.putExtra(WrongQuestionPracticeActivity.EXTRA_CHAPTER, chapter);
        activity.startActivity(intent);
    }
}
