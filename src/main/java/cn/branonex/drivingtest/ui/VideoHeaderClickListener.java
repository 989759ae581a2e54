package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;

/** The video sub list's download header: opens the download management of the list's subject. */
class VideoHeaderClickListener implements View.OnClickListener {

    private final SubListActivity activity;

    VideoHeaderClickListener(SubListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, DownloadManageActivity.class);
        intent.putExtra(DownloadManageActivity.EXTRA_KM, activity.km);
        activity.startActivity(intent);
    }
}
