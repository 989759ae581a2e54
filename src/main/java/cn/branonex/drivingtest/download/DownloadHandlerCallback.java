package cn.branonex.drivingtest.download;

import android.os.Handler;
import android.os.Message;

/**
 * The download service's main-thread handler. Its downloads report to their result receiver, so
 * no message comes here; one that does is left to the handler.
 */
class DownloadHandlerCallback implements Handler.Callback {

    private final ADService service;

    DownloadHandlerCallback(ADService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
