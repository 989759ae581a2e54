/*
 * Keeps one WebSocket session to the contest server and passes its events to weakly held
 * listeners. Raw frames arrive in callBackListener and are parsed into AnswerResponseModel. They
 * then go through dispatchPKEvent, which resyncs the countdown timer from server timestamps before
 * calling each listener; connection state changes become synthetic models through
 * dispatchMessageEvent. startConnect rebuilds the client from the current environment, token and
 * URL fields, so changeUrl takes effect only on the next startConnect. sendMessage checks the
 * network, then the socket state, then sends, and reconnects when the socket is down.
 */
package com.dratetia.support.clanswer.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clanswer.E;
import com.dratetia.support.clanswer.api.https.AnswerInterceptor;
import com.dratetia.support.clanswer.api.websocket.AnswerWsAPi;
import com.dratetia.support.clanswer.api.websocket.WebSocketManager;
import com.dratetia.support.clanswer.callback.AbsStatusListener;
import com.dratetia.support.clanswer.callback.CLAnswerMessageCallBackImpl;
import com.dratetia.support.clanswer.model.AnswerResponseModel;
import com.dratetia.support.clanswer.utils.TimelineAgent;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.network.ApiServiceFactory;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;

public class AnswerMessageManager {
    private static final String TAG = "AnswerMessageManager";
    /**
     * Per-environment socket addresses; these statics are shared by every caller and can be
     * replaced at runtime through changeUrl.
     */
    public static String ANSWER_TEST_URL = "ws://172.16.0.34:9501";

    public static String ANSWER_PRE_REAL_URL = "wss://answer-ws.example:9501";
    public static String ANSWER_REAL_URL = "wss://answer-ws.example:9501";

    /**
     * Environment values returned by getEnvironmental; initClient treats 0 and any other unlisted
     * value as TYPE_REAL.
     */
    public final static int TYPE_TEST = 1;
    public final static int TYPE_PRE = 2;
    public final static int TYPE_REAL = 3;

    /**
     * Null until the first startConnect or tryReconnect, and replaced by a new instance on every
     * startConnect.
     */
    private WebSocketManager webSocketManager;

    private Context app;
    /**
     * Listeners are held only weakly, so the caller must keep its own strong reference or the
     * listener stops receiving events once it is collected.
     */
    public HashSet<WeakReference<CLAnswerMessageCallBackImpl>> listeners = new HashSet<>();

    /**
     * Double-checked locking on the volatile field: only the Context from the first call is
     * stored, and later arguments are ignored.
     */
    public static AnswerMessageManager getDefault(Context app) {
        if (defaultInstance == null) {
            synchronized (AnswerMessageManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new AnswerMessageManager(app);
                }
            }
        }
        return defaultInstance;
    }

    private static volatile AnswerMessageManager defaultInstance;

    private AnswerMessageManager(Context app) {
        this.app = app;
    }

    /**
     * Bridge from WebSocketManager: a frame that fails to parse reaches listeners as
     * CMD_SOCKET_ERROR, while closing and closed events are only logged, not dispatched.
     */
    private AbsStatusListener callBackListener = new AbsStatusListener() {

        @Override
        public void onMessage(String text) {
            E.e("onMessage===" + text);
            AnswerResponseModel responseModel = AnswerResponseModel.parseJson(text);
            if (responseModel != null) {

                dispatchPKEvent(responseModel);
            } else {
                dispatchMessageEvent(AnswerWsAPi.CMD_SOCKET_ERROR);
            }
        }

        @Override
        public void onOpen(Response response) {

            E.e("websocket连接成功");
            dispatchMessageEvent(AnswerWsAPi.CMD_SOCKET_OPEN);
        }

        @Override
        public void onReconnect() {
            E.e("websocket重新连接");
            dispatchMessageEvent(AnswerWsAPi.CMD_SOCKET_RECONNECT);
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            E.e("websocket onFailure ");
            dispatchMessageEvent(AnswerWsAPi.CMD_SOCKET_ERROR);
        }

        @Override
        public void onClosing(int code, String reason) {
            E.e("websocket Closing");
        }

        @Override
        public void onClosed(int code, String reason) {
            E.e("websocket onClosed");
        }
    };

    /**
     * 分发连接状态消息
     */
    private void dispatchMessageEvent(int what) {
        // Only cmd and code are set, with no ts; for CMD_SOCKET_ERROR this code 1 is what
        // listeners receive in onFailure.
        AnswerResponseModel responseModel = new AnswerResponseModel();
        try {
            responseModel.put("cmd", what);
            responseModel.put("code", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchPKEvent(responseModel);
    }

    /**
     * 消息分发
     */

    private void dispatchPKEvent(AnswerResponseModel messagePkResponse) {
        // Prunes cleared references first, then logs every command except online-number updates.
        removeUnavailableListener();
        if (messagePkResponse.getCmd() != AnswerWsAPi.CMD_RECEIVERD_ONLINE_NUMBER) {
            E.e(AnswerWsAPi.keyMap.get(messagePkResponse.getCmd()) + "*" + messagePkResponse.getCmd() + "***" + messagePkResponse.getMessage());
        }
        long time = messagePkResponse.ts;
        // Timer handling depends on the command. A successful build-connect starts the countdown
        // from its time field, and negative commands skip timing. Every other command, including a
        // failed build-connect, needs a ts of at least 10000 or it is dropped before any listener
        // sees it.
        if (messagePkResponse.cmd == AnswerWsAPi.CMD_BUILD_CONNECT && messagePkResponse.getCode() == 0) {
            TimelineAgent.getIns().startCountDownTimer(messagePkResponse.getTime(), true);
        } else if (messagePkResponse.getCmd() < 0) {
            // Connection status events carry no ts and go straight to the listeners.
        } else if (messagePkResponse.cmd < 20000) {
            if (time < 10000) {
                return;
            }
            // Listeners see ts replaced by the timer's return value plus one; if
            // startCountDownTimer returns 42, listeners read ts 43.
            long ts = TimelineAgent.getIns().startCountDownTimer(time, false) + 1;
            try {
                messagePkResponse.put("ts", ts);
            } catch (JSONException e) {

                E.time("时间修正成功");

            }
        } else {
            // Commands of 20000 and above get the same ts check and rewrite as the lower range.
            if (time < 10000) {
                return;
            }
            long ts = TimelineAgent.getIns().startCountDownTimer(time, false) + 1;
            try {
                messagePkResponse.put("ts", ts);
            } catch (JSONException e) {

                E.time("时间修正成功");

            }
        }

        // Iterates over a copy so a listener can register or unregister from inside its callback
        // without a ConcurrentModificationException on listeners.
        Set<WeakReference<CLAnswerMessageCallBackImpl>> callBackSet = new HashSet<>(listeners);
        for (Iterator<WeakReference<CLAnswerMessageCallBackImpl>> iterator = callBackSet.iterator(); iterator.hasNext(); ) {
            CLAnswerMessageCallBackImpl listener = iterator.next().get();
            if (listener != null) {
                // Status commands map to their own callbacks; any other command reaches onMessage
                // only when code is 0, otherwise onFailure with the server's code, cmd and
                // message.
                if (messagePkResponse.getCmd() == AnswerWsAPi.CMD_SOCKET_OPEN) {
                    E.e("====dispatchPKEvent====onOpen======");

                    listener.onOpen();
                } else if (messagePkResponse.getCmd() == AnswerWsAPi.CMD_SOCKET_RECONNECT) {

                    listener.onReconnect();
                } else if (messagePkResponse.getCmd() == AnswerWsAPi.CMD_SOCKET_ERROR) {

                    listener.onFailure(messagePkResponse.getCode(), AnswerWsAPi.CMD_SOCKET_ERROR, messagePkResponse.getMessage());
                } else {
                    if (messagePkResponse.getCode() == 0) {

                        listener.onMessage(messagePkResponse);

                    } else {

                        listener.onFailure(messagePkResponse.getCode(), messagePkResponse.getCmd(), messagePkResponse.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 初始化client
     */
    private void initClient() {
        // Without an app callback, the real environment is used with an empty token.
        String autograph = "";
        String url = "";
        int type = TYPE_REAL;
        if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
            type = CLAnswerManager.getIns().getCLAnswerCallBack().getEnvironmental();
            autograph = CLAnswerManager.getIns().getCLAnswerCallBack().getToken();
            if (type == 0) {
                type = TYPE_REAL;
            }
        }
        if (type == TYPE_TEST) {
            url = ANSWER_TEST_URL;
        } else if (type == TYPE_PRE) {
            url = ANSWER_PRE_REAL_URL;
        } else {
            url = ANSWER_REAL_URL;
        }
        E.e("url====" + url + "====环境===" + type);
        // The token is appended as-is, without URL encoding. The ws prefix is then swapped for
        // http (wss becomes https) because HttpUrl only parses http and https schemes.
        url = url + "?token=" + autograph;
        // The stand-in server setting points the contest's address at this machine, as it does
        // the app's hosts; without it the address stands.
        url = ApiServiceFactory.route(HttpUrl.get(url.replaceFirst("^ws", "http"))).toString();
        // Pings every 30 seconds keep the socket alive, and AnswerInterceptor adds the app's
        // system parameters to the handshake request; retryOnConnectionFailure governs OkHttp's
        // own connect retries, apart from WebSocketManager's needReconnect.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .pingInterval(30, TimeUnit.SECONDS)
                .addInterceptor(new AnswerInterceptor())
                .retryOnConnectionFailure(true).build();
        // The status listener is attached before startConnect runs on the new manager, so the
        // first open or failure event is delivered.
        webSocketManager = new WebSocketManager.Builder().client(client).setApp(app).needReconnect(true).url(url).build();
        webSocketManager.setStatusListener(callBackListener);

    }

    /**
     * 改变字符串链接
     */
    public void changeUrl(String url) {

        // Empty input is ignored. Nothing changes when there is no app callback or the environment
        // is 0, although initClient maps 0 to the real URL; the new address is used only at the
        // next startConnect.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
            int type = CLAnswerManager.getIns().getCLAnswerCallBack().getEnvironmental();
            if (type == TYPE_TEST) {
                ANSWER_TEST_URL = url;
                E.e("changeUrl ==测试==" + ANSWER_TEST_URL);
            } else if (type == TYPE_PRE) {
                ANSWER_PRE_REAL_URL = url;
                E.e("changeUrl ===预发布==" + ANSWER_PRE_REAL_URL);

            } else if (type == TYPE_REAL) {
                ANSWER_REAL_URL = url;
                E.e("changeUrl ===正式==" + ANSWER_REAL_URL);
            }
        }
    }


    /**
     * False before the first connect, since no socket manager exists yet.
     */
    public boolean isConnection() {
        if (webSocketManager != null) {

            return webSocketManager.isConnected();
        }
        return false;
    }

    /**
     * Null and an instance already registered (compared by identity) are ignored, so registering
     * twice still gives one delivery per event.
     */
    public void registerCallBack(CLAnswerMessageCallBackImpl callBack) {
        if (null == callBack) {
            return;
        }
        removeUnavailableListener();
        for (WeakReference<CLAnswerMessageCallBackImpl> ref : listeners) {
            if (ref.get() == callBack) {
                return;
            }
        }
        listeners.add(new WeakReference<CLAnswerMessageCallBackImpl>(callBack));
    }

    public void removeUnavailableListener() {
        for (Iterator<WeakReference<CLAnswerMessageCallBackImpl>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            CLAnswerMessageCallBackImpl listener = iterator.next().get();
            if (listener == null) {
                iterator.remove();
            }
        }
    }

    public void sendMessage(String message) {
        sendMessage(message, null);
    }

    /**
     * Stops any existing socket and builds a fresh client, so environment, token and URL changes
     * are picked up on each call.
     */
    public void startConnect() {
        if (webSocketManager != null) {
            webSocketManager.stopConnect();
        }
        initClient();
        if (webSocketManager != null) {
            webSocketManager.startConnect();
        }
    }

    public void stopConnect() {
        if (webSocketManager != null) {
            E.e("ccm=====关闭websocket");
            webSocketManager.stopConnect();
        }
    }

    /**
     * Falls back to a full startConnect when no socket has been built yet.
     */
    public void tryReconnect() {
        if (webSocketManager == null) {
            startConnect();
        } else {
            webSocketManager.tryReconnect();
        }
    }

    /**
     * Also drops cleared references; passing null removes only those.
     */
    public void unRegisterCallBack(CLAnswerMessageCallBackImpl callBack) {
        for (Iterator<WeakReference<CLAnswerMessageCallBackImpl>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            CLAnswerMessageCallBackImpl listener = iterator.next().get();
            if (listener == null || listener == callBack) {
                iterator.remove();
            }
        }
    }

    public void sendMessage(String message, CLAnswerMessageCallBackImpl callBack) {

        // Empty messages are dropped without any callback.
        if (!TextUtils.isEmpty(message)) {
            E.e("ccm=====sendMessage===" + message);
            boolean isConnection = NetworkUtils.isNetworkAvailable(app);
            // With no network, only a caller that passed a callback gets a toast and onNoNetWork;
            // no reconnect is tried and the message is discarded.
            if (!isConnection) {
                if (callBack != null) {
                    if (app != null) {
                        Toast.makeText(app, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                    callBack.onNoNetWork();
                }
                return;
            }
            // A closed socket triggers a reconnect, but the message is not queued, so the caller
            // has to send it again after onOpen.
            if (!isConnection()) {
                if (callBack != null) {
                    callBack.onNoConnect();
                }
                tryReconnect();
                return;
            }
            if (webSocketManager != null) {
                boolean sendSucess = webSocketManager.sendMessage(message);

                if (sendSucess) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else {
                    // On a failed send, reconnects only if the socket is actually down, then
                    // reports CMD_SOCKET_ERROR as both code and cmd.
                    if (!isConnection()) {
                        tryReconnect();
                    }
                    if (callBack != null) {
                        callBack.onFailure(AnswerWsAPi.CMD_SOCKET_ERROR, AnswerWsAPi.CMD_SOCKET_ERROR, "");
                    }
                }
            }

        }
    }
}
