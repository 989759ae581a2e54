package cn.branonex.drivingtest.ui.question;

import android.view.View;

import cn.branonex.drivingtest.app.JKApplication;

/** The guide's delete button: empties the subject's wrong book and shows the empty list. */
class WrongQuestionDeleteListener implements View.OnClickListener {
    private final WrongQuestionGuideActivity activity;

    WrongQuestionDeleteListener(WrongQuestionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JKApplication.instance().getDbAccessor().clearWrongQuestions(activity.km);
        activity.container.removeAllViews();
        activity.refreshWrongList();
    }
}
