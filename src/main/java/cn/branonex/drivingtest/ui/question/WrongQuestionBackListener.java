package cn.branonex.drivingtest.ui.question;

import android.view.View;

/** The title's back button of the wrong-question guide: leaves it. */
class WrongQuestionBackListener implements View.OnClickListener {
    private final WrongQuestionGuideActivity activity;

    WrongQuestionBackListener(WrongQuestionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
