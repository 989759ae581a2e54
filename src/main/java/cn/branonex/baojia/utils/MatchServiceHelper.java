package cn.branonex.baojia.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.branonex.baojia.MatchCollectionService;

/**
 * Starts (with the push flag) and binds the collection service for a screen; {@link #service} is
 * the bound service, null until it is connected.
 */
public class MatchServiceHelper {
    public MatchCollectionService service;
    private final Context context;
    private ServiceConnection connection;

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public MatchServiceHelper(Context context) {
        this.context = context;
    }

    public void startService(boolean pushStart, final ServiceReadyCallback callback) {
        Intent intent = new Intent(context, MatchCollectionService.class);
        intent.putExtra("isPushStart", pushStart);
        context.startService(intent);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((MatchCollectionService.MyBinder) binder).getService();
                if (callback != null) {
                    callback.onServiceReady();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void stopService() {
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
                // already unbound
            }
            connection = null;
        }
        service = null;
        context.stopService(new Intent(context, MatchCollectionService.class));
    }
}
