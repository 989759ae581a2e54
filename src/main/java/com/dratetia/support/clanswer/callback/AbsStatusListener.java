package com.dratetia.support.clanswer.callback;

import okhttp3.Response;
import okio.ByteString;

/** Hears the state of the contest's web socket and its messages; each method does nothing by default. */
public abstract class AbsStatusListener {
    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    public void onReconnect() {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
