package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;

import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.QuestionClassification;
import cn.branonex.drivingtest.model.question.QuestionRepository;
import cn.branonex.drivingtest.utils.common.AppUtils;

/** Practice of the multiple-choice questions of the subject in the "subject" extra (1 or 4). */
public class MultiChoicePracticeActivity extends ClassificationPracticeActivity {

    @Override
    protected void readIntentExtras(Bundle saveBundle) {
        SubjectType subject = SubjectType.fromValue(getIntent().getIntExtra("subject", 1));
        QuestionClassification multi = QuestionRepository.getMultiList(AppUtils.getCarType(this), subject);
        getIntent().putExtra(EXTRA_TAG, "多选题");
        getIntent().putExtra(EXTRA_IDS, multi == null ? "" : multi.getIds());
        super.readIntentExtras(saveBundle);
    }
}
