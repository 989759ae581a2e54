package cn.branonex.drivingtest.manager.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.h5.DataPackage;
import cn.branonex.drivingtest.model.pkgame.PKGameExamCallback;

import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The PK game's connection: one web socket to the game server, shared by the PK screens. Every
 * message is a JSON object {"pk_cmd": command, "data": ...} both ways; the screens registered here
 * get each received one as a {@link DataPackage} on the main thread. The connection itself reports
 * {@link #CMD_CONNECTED} when it opens and {@link #CMD_DISCONNECTED} when it is lost.
 * <p>
 * The server's address honours the stand-in server setting ({@code cn.branonex.api.stub}) like the
 * app's HTTP hosts. After a failed attempt the next one waits a little longer (up to 30 s), so
 * screens that reconnect on every loss do not hammer an unreachable server.
 */
public final class ConnectionManager {
    /** Local message: the connection is open (screens waiting to enter a room go on). */
    public static final String CMD_CONNECTED = "-60001";
    /** Local message: the connection was lost (screens reconnect). */
    public static final String CMD_DISCONNECTED = "-60003";

    static final String SERVER_URL = "https://pk.example/socket";
    private static final long MAX_BACKOFF_MS = 30_000;

    /** The room code of a PK invitation waiting to be accepted, or null. */
    public static String inviteCode;

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private final List<PKGameExamCallback> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private OkHttpClient client;
    private volatile WebSocket socket;
    private boolean open;
    private boolean connecting;
    private int failures;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isConnected() {
        return open;
    }

    /** Opens the connection unless it is open or opening. */
    public synchronized void connect() {
        if (open || connecting) {
            return;
        }
        connecting = true;
        long delay = failures == 0 ? 0 : Math.min(MAX_BACKOFF_MS, 1000L << Math.min(failures - 1, 5));
        handler.postDelayed(this::openSocket, delay);
    }

    /** Drops the current connection, if any, and opens a new one. */
    public synchronized void reconnect() {
        closeSocket();
        connect();
    }

    /** Closes the connection; nothing reopens it until the next connect. */
    public synchronized void disconnect() {
        closeSocket();
        failures = 0;
    }

    public void register(PKGameExamCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(PKGameExamCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Sends {"pk_cmd": command, "data": data}; data is turned into JSON (null sends no data). The
     * callback, if any, hears on the main thread whether the request left.
     */
    public void send(String command, Object data, final NetworkEvents.CommitCallback callback) {
        JsonObject message = new JsonObject();
        message.addProperty("pk_cmd", command);
        if (data != null) {
            message.add("data", gson.toJsonTree(data));
        }
        final int outcome;
        synchronized (this) {
            if (open && socket != null) {
                outcome = socket.send(message.toString()) ? 0 : 1;
            } else if (!isNetworkAvailable()) {
                outcome = 3;
            } else {
                outcome = 2;
                connect();
            }
        }
        if (callback == null) {
            return;
        }
        handler.post(() -> {
            switch (outcome) {
                case 0:
                    callback.success();
                    break;
                case 1:
                    callback.onFailure();
                    break;
                case 2:
                    callback.onReconnecting();
                    break;
                default:
                    callback.onNetworkUnavailable();
                    break;
            }
        });
    }

    private synchronized void openSocket() {
        if (open || !connecting || socket != null) {
            return;
        }
        if (client == null) {
            client = ApiServiceFactory.client().newBuilder()
                    .pingInterval(30, TimeUnit.SECONDS)
                    .build();
        }
        HttpUrl.Builder url = HttpUrl.get(SERVER_URL).newBuilder();
        String uid = AppPrefs.getUserPref().getUid();
        String token = AppPrefs.getUserPref().getToken();
        if (!TextUtils.isEmpty(uid)) {
            url.addQueryParameter("uid", uid);
        }
        if (!TextUtils.isEmpty(token)) {
            url.addQueryParameter("token", token);
        }
        Request request = new Request.Builder().url(ApiServiceFactory.route(url.build())).build();
        socket = client.newWebSocket(request, new Listener());
    }

    private void closeSocket() {
        connecting = false;
        open = false;
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }

    private void dispatch(final DataPackage message) {
        handler.post(() -> {
            for (PKGameExamCallback listener : listeners) {
                listener.onMessage(message);
            }
        });
    }

    private void dispatchLocal(String command) {
        DataPackage message = new DataPackage();
        message.pk_cmd = command;
        dispatch(message);
    }

    private static boolean isNetworkAvailable() {
        Context context = JKApplication.getAppContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (ConnectionManager.this) {
                if (webSocket != socket) {
                    return;
                }
                open = true;
                connecting = false;
                failures = 0;
            }
            dispatchLocal(CMD_CONNECTED);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (webSocket != socket) {
                return;
            }
            DataPackage message;
            try {
                message = gson.fromJson(text, DataPackage.class);
            } catch (RuntimeException e) {
                return;
            }
            if (message != null && message.pk_cmd != null) {
                dispatch(message);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            lost(webSocket, false);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            lost(webSocket, true);
        }

        private void lost(WebSocket webSocket, boolean failed) {
            synchronized (ConnectionManager.this) {
                if (webSocket != socket) {
                    return;
                }
                socket = null;
                open = false;
                connecting = false;
                if (failed) {
                    failures++;
                }
            }
            dispatchLocal(CMD_DISCONNECTED);
        }
    }
}
