package cn.branonex.drivingtest.ui;

import android.view.View;

/** The driving service list's back button: closes the list. */
class DriveBackClickListener implements View.OnClickListener {

    private final DriveServiceActivity activity;

    DriveBackClickListener(DriveServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
