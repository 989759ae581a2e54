package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.adapter.DownloadAdapter;
import cn.branonex.drivingtest.download.ADService;
import cn.branonex.drivingtest.download.DownloadController;

/** Fills the download manage screen once its service is bound; the service reports to the screen's receiver. */
class DownloadServiceListener implements DownloadController.ServiceListener {

    private final DownloadManageActivity activity;

    DownloadServiceListener(DownloadManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ADService service) {
        if (activity.isFinishing()) {
            return;
        }
        activity.adService = service;
        activity.adapter = new DownloadAdapter(activity);
        service.getDownloadManager().setReceiver(activity.receiver);
        activity.refreshList();
    }

    @Override
    public void onServiceDisconnected() {
        activity.adService = null;
    }
}
