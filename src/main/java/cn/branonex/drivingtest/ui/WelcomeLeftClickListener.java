package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.view.View;

/** The back button of the sign-up help: closes it. */
public class WelcomeLeftClickListener implements View.OnClickListener {
    private final Activity activity;

    public WelcomeLeftClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
