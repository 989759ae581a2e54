package cn.branonex.drivingtest.ui;

import android.view.View;

/** The back button of the wrong questions: closes them, telling the chapter list to count again. */
public class BackClickListener implements View.OnClickListener {
    private final WrongViewPagerActivity activity;

    public BackClickListener(WrongViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(android.app.Activity.RESULT_OK);
        activity.finish();
    }
}
