/*
 * Keeps one OkHttp WebSocket connection and forwards its events to an AbsStatusListener on the
 * main thread. A shared int status drives the flow: -1 closed, 0 connecting, 1 open, 2 waiting to
 * reconnect. buildConnect opens a socket only from -1 or 2, and send writes only at 1. A failure
 * or a rejected send calls tryReconnect, which posts reconnectRunnable on the main-thread Handler
 * after 10 s, up to 10 times, and an open resets that count. startConnect clears the manual-close
 * flag and connects, while stopConnect sets it before disconnecting so failures from cancelling
 * schedule no retry.
 */
package com.dratetia.support.clanswer.api.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.clanswer.callback.AbsStatusListener;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.clutils.utils.StringUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager implements ISocketCallback {

    /**
     * Copied from the builder, where it defaults to true; when false, tryReconnect never schedules
     * a retry.
     */
    private boolean isNeedReconnect;

    /**
     * Volatile because onFailure reads it on OkHttp's threads while startConnect and stopConnect
     * write it from whichever thread calls them.
     */
    private volatile boolean isManualClose = false;

    /**
     * 最大重连次数
     */
    private static final long RECONNECT_MAX_TIME = 10;
    /**
     * Delay in milliseconds for postDelayed, so each retry starts 10 seconds after the call that
     * scheduled it.
     */
    private static final int RECONNECT_INTERVAL = 10000;
    /**
     * Counts scheduled retries against RECONNECT_MAX_TIME; only cancelReconnect resets it to 0.
     */
    private int reconnectCount = 0;    //重连次数
    private String wsUrl;

    /**
     * Starts at -1, so the first buildConnect takes the branch that opens a socket.
     */
    private int mCurrentStatus = -1;   //当前状态

    /**
     * Built once on the first connect from wsUrl and reused by every later attempt.
     */
    private Request mRequest;

    /**
     * Set only in onOpen, so it holds the last opened socket; a socket that is still connecting is
     * not stored here.
     */
    private WebSocket mWebSocket;
    private OkHttpClient mOkHttpClient;
    private AbsStatusListener mStatusListener;
    private Context application;
    private Lock mLock;

    /**
     * Bound to the main looper, so the posted listener callbacks and reconnectRunnable all run on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * 重连任务
     */
    private Runnable reconnectRunnable = new Runnable() {
        // Fires on the main thread after the delay. Status is still 2 unless something changed it,
        // so buildConnect starts a new socket.
        @Override
        public void run() {
            if (mStatusListener != null) {
                mStatusListener.onReconnect();
            }
            buildConnect();
        }
    };

    /**
     * WebSocketListener
     */
    private WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, final Response response) {
            // Stored before status becomes 1, so isConnectOK sees the new socket as soon as status
            // reads 1.
            WebSocketManager.this.mWebSocket = webSocket;
            setCurrentStatus(1);
            // Cancels any pending retry and resets the count, so a later failure again gets the
            // full 10 attempts.
            connected();
            if (mStatusListener != null) {

                // OkHttp calls the listener on its own threads, so the call is posted to the main
                // thread; it runs directly only when already on the main thread.
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mStatusListener.onOpen(response);
                        }
                    });

                } else {
                    mStatusListener.onOpen(response);
                }
            }

        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            if (mStatusListener != null) {
                // The catch covers only a direct call or the post itself; an exception inside a
                // posted runnable is thrown later on the main thread.
                try {
                    // Empty text frames are dropped without reaching the listener.
                    if (!StringUtils.isEmpty(text)) {

                        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mStatusListener.onMessage(text);

                                }
                            });

                        } else {
                            mStatusListener.onMessage(text);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            if (mStatusListener != null) {


                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mStatusListener.onMessage(bytes);
                        }
                    });

                } else {
                    mStatusListener.onMessage(bytes);
                }


            }
        }

        @Override
        public void onClosing(WebSocket webSocket, final int code, final String reason) {
            // The server's close is answered, so onClosed follows and marks the status closed.
            webSocket.close(1000, null);
            if (mStatusListener != null) {
                try {

                    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStatusListener.onClosing(code, reason);
                            }
                        });

                    } else {
                        mStatusListener.onClosing(code, reason);
                    }

                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            // A close from an older socket leaves the status alone once a newer socket has opened
            // and replaced mWebSocket.
            if (webSocket == mWebSocket) {
                setCurrentStatus(-1);
            }

            if (mStatusListener != null) {
                try {
                    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStatusListener.onClosed(code, reason);
                            }
                        });

                    } else {
                        mStatusListener.onClosed(code, reason);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            // After stopConnect, a failure schedules no retry and is not reported to the listener,
            // which also covers failures caused by cancelAll in disconnect.
            if (!isManualClose) {
                // The retry is scheduled before the listener hears of the failure, so the status
                // is already 2 or -1 when onFailure runs.
                tryReconnect();

                if (mStatusListener != null) {
                    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStatusListener.onFailure(t, response);

                            }
                        });

                    } else {
                        mStatusListener.onFailure(t, response);
                    }
                }
            }
        }
    };


    /**
     * The client may be null here; initWebSocket then creates one with retryOnConnectionFailure
     * enabled.
     */
    public WebSocketManager(Builder builder) {
        this.wsUrl = builder.url;
        this.isNeedReconnect = builder.needReconnect;
        this.mOkHttpClient = builder.mOkHttpClient;
        this.application = builder.application;
        this.mLock = new ReentrantLock();
    }


    /**
     * 尝试连接
     */
    private synchronized void buildConnect() {
        // Without network the status drops to -1 and no retry is scheduled, so connecting resumes
        // only when startConnect or tryReconnect is called again.
        if (!isNetworkConnected()) {
            setCurrentStatus(-1);
            return;
        }

        // At 1 (open) or 0 (connecting) a socket exists or is on its way, so no second one is
        // started. At -1, 2 or any other value the status is set to 0 first, then a new attempt
        // starts.
        switch (getCurrentStatus()) {
            case 1:
            case 0:
                break;
            case -1:
            case 2:
            default:
                setCurrentStatus(0);
                initWebSocket();
                break;
        }
    }

    /**
     * 初始化
     */
    private void initWebSocket() {

        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .build();
        }

        if (mRequest == null) {
            mRequest = new Request.Builder()
                    .url(wsUrl)
                    .build();
        }


        // Cancels every call queued or running on this client's dispatcher, including an earlier
        // socket attempt. With a client passed through Builder.client, this also cancels that
        // client's other calls.
        mOkHttpClient.dispatcher().cancelAll();
        try {
            // If the thread is interrupted while waiting for the lock, no socket is created and
            // the status stays 0.
            mLock.lockInterruptibly();
            try {
                mOkHttpClient.newWebSocket(mRequest, mWebSocketListener);
            } finally {
                mLock.unlock();
            }
        } catch (InterruptedException e) {
        }

    }

    /**
     * 发送message
     */
    private boolean send(Object message) {

        boolean isSend = false;
        // When the connection is not open, nothing is written and false is returned; a message
        // that is neither a String nor a ByteString also returns false.
        if (isConnectOK()) {
            if (message instanceof String) {
                isSend = mWebSocket.send((String) message);
            } else if (message instanceof ByteString) {

                isSend = mWebSocket.send((ByteString) message);
            }

            // OkHttp's send returns false when the socket cannot take the message, for example
            // once it is closing; this is treated as a lost connection.
            if (!isSend) {
                tryReconnect();
            }
        }
        return isSend;
    }

    public boolean isConnectOK() {
        return mWebSocket != null && isConnected();
    }


    /**
     * 连接成功
     */
    private void connected() {
        cancelReconnect();
    }

    /**
     * 断开连接
     */
    private void disconnect() {
        // If the status is already closed, this returns before touching the retry count or the
        // socket.
        if (mCurrentStatus == -1) {
            return;
        }

        cancelReconnect();

        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
        }

        // close returns false when the socket is already closing or closed. In that case the
        // listener is told directly, on the calling thread, with code 1001 instead of waiting for
        // OkHttp.
        if (mWebSocket != null &&
                !mWebSocket.close(1000, "normal close")) {


            if (mStatusListener != null) {
                mStatusListener.onClosed(1001, "abnormal close");

            }
        }
        // If OkHttp's onClosed arrives later for this same socket, it only sets -1 again.
        setCurrentStatus(-1);
    }

    /**
     * 取消重连
     */
    private synchronized void cancelReconnect() {
        mHandler.removeCallbacks(reconnectRunnable);
        reconnectCount = 0;
    }

    /**
     * 尝试重连
     */
    public synchronized void tryReconnect() {
        // Both operands are plain booleans, so | gives the same result as ||. Either one stops
        // retrying and marks the connection closed.
        if (!isNeedReconnect | isManualClose) {
            setCurrentStatus(-1);
            return;
        }

        // Trace: calls made with counts 0 through 9 schedule a retry and leave the count at 1
        // through 10. The next call sees 10 >= RECONNECT_MAX_TIME and stops, so at most 10 retries
        // run, 10 s apart, until an open or startConnect resets the count.
        if (!isNetworkConnected() || reconnectCount >= RECONNECT_MAX_TIME) {
            setCurrentStatus(-1);
            return;
        }

        // Status 2 is what lets buildConnect proceed when the posted runnable fires.
        setCurrentStatus(2);
        mHandler.postDelayed(reconnectRunnable, RECONNECT_INTERVAL);
        reconnectCount++;
    }

    /**
     * 判断网络可用
     */
    private boolean isNetworkConnected() {
        // Uses the context given to Builder.setApp.
        return NetworkUtils.isNetworkAvailable(application);
    }

    @Override
    public boolean sendMessage(String message) {
        return send(message);
    }

    @Override
    public boolean sendMessage(ByteString message) {
        return send(message);
    }

    @Override
    public void startConnect() {
        // The flag is cleared first so failures of this attempt can schedule retries again.
        // cancelReconnect then drops any queued retry, so only this attempt runs.
        isManualClose = false;
        cancelReconnect();
        buildConnect();
    }

    @Override
    public void stopConnect() {
        // Set before disconnect, so an onFailure caused by cancelling the socket sees the flag and
        // schedules nothing.
        isManualClose = true;
        disconnect();
    }

    @Override
    public synchronized boolean isConnected() {
        return mCurrentStatus == 1;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * Status reads and writes share the instance monitor with buildConnect, cancelReconnect and
     * tryReconnect, so a status change cannot interleave with those methods.
     */
    @Override
    public synchronized void setCurrentStatus(int currentStatus) {
        this.mCurrentStatus = currentStatus;
    }

    @Override
    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    /**
     * Set this before startConnect to receive onOpen. A null listener is allowed, since every
     * callback checks for it.
     */
    public void setStatusListener(AbsStatusListener statusListener) {
        this.mStatusListener = statusListener;
    }

    /**
     * Collects settings for the constructor; url must be set before the first connect, because
     * initWebSocket builds the Request from it.
     */
    public final static class Builder {

        //连接的url
        private String url;
        //断网或者网络差的情况下是否重连
        private boolean needReconnect = true;
        //OkHttpClient
        private OkHttpClient mOkHttpClient;
        //context上下文
        private Context application;

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }


        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.mOkHttpClient = client;
            return this;
        }

        public Builder setApp(Context application) {
            this.application = application;
            return this;

        }

        /**
         * Each call creates a new manager with its own status, lock and Handler. Settings are
         * copied once, so later builder changes do not affect a manager already built.
         */
        public WebSocketManager build() {
            return new WebSocketManager(this);
        }

    }
}
