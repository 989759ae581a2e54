// Stand-in for the AMap location SDK (com.amap.api:location; no served version fits the code, which
// mixes its 1.x and 2.x API): the
// location client. It uses no device: each start reports one fixed failure
// (AMapLocation.ERROR_CODE_FAILURE_LOCATION) to the listener, on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable reportFailure = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener target = listener;
            if (target != null) {
                AMapLocation failure = new AMapLocation("lbs");
                failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
                failure.setErrorInfo("定位失败");
                target.onLocationChanged(failure);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.removeCallbacks(reportFailure);
        handler.post(reportFailure);
    }

    public void stopLocation() {
        handler.removeCallbacks(reportFailure);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
