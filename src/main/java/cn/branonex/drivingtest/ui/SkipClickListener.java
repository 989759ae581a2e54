package cn.branonex.drivingtest.ui;

import android.view.View;

/** The skip button of the wrong questions: the next question opens without an answer. */
public class SkipClickListener implements View.OnClickListener {
    private final WrongViewPagerActivity activity;

    public SkipClickListener(WrongViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.moveToNext(0);
    }
}
