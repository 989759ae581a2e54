package cn.branonex.drivingtest.ui;

import android.view.View;

/** The download manage screen's back button: closes it (downloads go on in the service). */
class DownloadBackClickListener implements View.OnClickListener {

    private final DownloadManageActivity activity;

    DownloadBackClickListener(DownloadManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
