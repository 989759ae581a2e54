package cn.branonex.drivingtest.ui;

import android.view.View;

/** The skip button of the sign-up help: ends the help at once. */
public class WelcomeRightClickListener implements View.OnClickListener {
    private final BaoMingWelcomeActivity activity;

    public WelcomeRightClickListener(BaoMingWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.helpShown = true;
        activity.finish();
    }
}
