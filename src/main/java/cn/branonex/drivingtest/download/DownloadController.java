package cn.branonex.drivingtest.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The way a screen reaches the download service ({@link ADService}): starts and binds it, tells
 * the listener set when it is there, hands it tasks, and unbinds (stopping it when no download
 * needs it).
 */
public final class DownloadController {

    /** Told when the bound service is there, and when it is gone. */
    public interface ServiceListener {
        void onServiceConnected(ADService service);

        void onServiceDisconnected();
    }

    private static final DownloadController INSTANCE = new DownloadController();

    private ServiceListener listener;
    private ADService service;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((ADBinder) binder).getService();
            if (listener != null) {
                listener.onServiceConnected(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            if (listener != null) {
                listener.onServiceDisconnected();
            }
        }
    };

    private DownloadController() {
    }

    public static DownloadController getInstance() {
        return INSTANCE;
    }

    public void setServiceListener(ServiceListener listener) {
        this.listener = listener;
    }

    /** Starts the service (so downloads outlive the screen) and binds it. */
    public void bindService(Context context) {
        Intent intent = new Intent(context, ADService.class);
        context.startService(intent);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        service = null;
        listener = null;
    }

    public void unbindAndStop(Context context) {
        unbind(context);
        context.stopService(new Intent(context, ADService.class));
    }

    /** Hands the bound service a download (state value as stored); nothing without the service. */
    public void addTask(Context context, int id, String url, long fileSizeKb, int status) {
        if (service != null) {
            service.getDownloadManager().addTask(context, id, url, fileSizeKb, status);
        }
    }

    /** Pauses a download of the bound service. */
    public void pauseTask(int id) {
        if (service != null) {
            service.getDownloadManager().pause(id);
        }
    }

    /** Starts (again) a download the bound service knows. */
    public void startTask(int id) {
        if (service != null) {
            service.getDownloadManager().start(id);
        }
    }
}
