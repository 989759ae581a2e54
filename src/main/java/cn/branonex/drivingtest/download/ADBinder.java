/*
 * Local Binder that onBind hands to bound clients, letting same-process callers reach the download
 * service instance directly.
 */
package cn.branonex.drivingtest.download;

import android.os.Binder;

public class ADBinder extends Binder {
    private final ADService service;

    public ADBinder(ADService service) {
        this.service = service;
    }

    public ADService getService() {
        return service;
    }
}
