package cn.branonex.drivingtest.ui.question;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.branonex.drivingtest.model.SubjectType;

/** A guide's "difficult questions" row (strengthen or wrong-question guide): opens the practice of the questions most learners miss. */
class StrengthenDifficultClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int km;

    StrengthenDifficultClickListener(Activity activity, int km) {
        this.activity = activity;
        this.km = km;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FallibeQuestionsPracticeActivity.class);
        intent.putExtra("subject", km == SubjectType.Subject_4.databaseValue()
                ? SubjectType.Subject_4.value() : SubjectType.Subject_1.value());
        activity.startActivity(intent);
    }
}
