package com.dratetia.support.clanswer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly and passes each message on while the owner
 * lives; {@link #release()} drops pending messages and the owner.
 */
public class ResultHandler<T> extends Handler {
    public interface HandleMessage {
        void handleMessage(Message msg);
    }

    private WeakReference<T> owner;
    private HandleMessage handleMessage;

    public ResultHandler(T owner, HandleMessage handleMessage) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
        this.handleMessage = handleMessage;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner != null && owner.get() != null && handleMessage != null) {
            handleMessage.handleMessage(msg);
        }
    }

    public void release() {
        removeCallbacksAndMessages(null);
        owner = null;
        handleMessage = null;
    }
}
