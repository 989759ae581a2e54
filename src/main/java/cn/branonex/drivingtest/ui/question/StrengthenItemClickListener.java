package cn.branonex.drivingtest.ui.question;

import android.content.Intent;
import android.view.View;

import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.QuestionClassification;

/** A category row of the strengthen guide: practises the category's questions, with its memory points. */
class StrengthenItemClickListener implements View.OnClickListener {
    private final StrengthenGuideActivity activity;
    private final QuestionClassification data;

    StrengthenItemClickListener(StrengthenGuideActivity activity, QuestionClassification data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ClassificationPracticeActivity.class);
        intent.putExtra("subject", activity.km == SubjectType.Subject_4.databaseValue()
                ? SubjectType.Subject_4.value() : SubjectType.Subject_1.value());
        intent.putExtra(ClassificationPracticeActivity.EXTRA_IDS, data.getIds());
        intent.putExtra(ClassificationPracticeActivity.EXTRA_TAG, data.getTitle());
        intent.putExtra(ClassificationPracticeActivity.EXTRA_SHOW_TIP, true);
        activity.startActivity(intent);
    }
}
