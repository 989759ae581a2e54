// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): the
// location client. It uses no device: each start reports one fixed failure
// (TypeCriteriaException) to the registered listeners, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Runnable reportFailure = new Runnable() {
        @Override
        public void run() {
            BDLocation failure = new BDLocation(BDLocation.TypeCriteriaException);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(failure);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.removeCallbacks(reportFailure);
        handler.post(reportFailure);
    }

    public void stop() {
        handler.removeCallbacks(reportFailure);
    }

    /** The last fix the client made; it makes none, so there is none. */
    public BDLocation getLastKnownLocation() {
        return null;
    }
}
