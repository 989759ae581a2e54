package cn.branonex.drivingtest.utils.syn;

/**
 * Progress of a record sync (see {@link SyncManager}); every step is reported on the main
 * thread. Override the steps of interest.
 */
public class SyncCallback {

    public void onDownloadStart() {
    }

    public void onDownloadSuccess() {
    }

    public void onDownloadFailure(String msg) {
    }

    public void onUploadStart() {
    }

    public void onUploadSuccess() {
    }

    public void onUploadFailure(String msg) {
    }
}
