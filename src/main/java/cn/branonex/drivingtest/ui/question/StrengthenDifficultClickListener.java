package cn.branonex.drivingtest.ui.question;

import android.content.Intent;
import android.view.View;

import cn.branonex.drivingtest.model.SubjectType;

/** The guide's "difficult questions" row: opens the practice of the questions most learners miss. */
class StrengthenDifficultClickListener implements View.OnClickListener {
    private final StrengthenGuideActivity activity;

    StrengthenDifficultClickListener(StrengthenGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FallibeQuestionsPracticeActivity.class);
        intent.putExtra("subject", activity.km == SubjectType.Subject_4.databaseValue()
                ? SubjectType.Subject_4.value() : SubjectType.Subject_1.value());
        activity.startActivity(intent);
    }
}
