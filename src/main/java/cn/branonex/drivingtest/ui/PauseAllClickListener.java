package cn.branonex.drivingtest.ui;

import android.view.View;

/** "一键暂停": stops the running downloads and marks every unfinished one paused. */
class PauseAllClickListener implements View.OnClickListener {

    private final DownloadManageActivity activity;

    PauseAllClickListener(DownloadManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adService == null) {
            return;
        }
        activity.adService.getDownloadManager().pauseAll();
        activity.pauseAllDownloads();
        activity.refreshList();
    }
}
