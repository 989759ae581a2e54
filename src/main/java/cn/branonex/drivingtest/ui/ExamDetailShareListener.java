package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;

import cn.branonex.drivingtest.model.question.BisQuestion;

/** Shares the question on screen with its right answer. */
class ExamDetailShareListener implements View.OnClickListener {
    private final ExamRecordDetailPageActivity activity;

    ExamDetailShareListener(ExamRecordDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BisQuestion question = activity.getCurrentQuestion();
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, question.getRealQuestion() + " 答案：" + question.getAnswer()), null));
    }
}
