package com.dratetia.support.clanswer.api.websocket;

import okhttp3.WebSocket;
import okio.ByteString;

/** A web socket connection that can be started, stopped and sent to. */
public interface ISocketCallback {
    boolean sendMessage(String message);

    boolean sendMessage(ByteString message);

    void startConnect();

    void stopConnect();

    boolean isConnected();

    int getCurrentStatus();

    void setCurrentStatus(int currentStatus);

    WebSocket getWebSocket();
}
