// Stand-in for the maker's pay SDK (com.dratetia.clpay), which is not rebuilt: no payment is made.
// Every order is answered unpaid (onError with ERROR_UNAVAILABLE); only a test's own call to
// answerPaidForTest makes it answer paid.
package com.dratetia.clpay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.model.PayOrder;

public class PayManager {
    public static final int ERROR_UNAVAILABLE = -1;

    private static volatile boolean answerPaid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    /** Test hook, never called by the app: true makes the following orders answer paid. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public void setDebug(boolean debug) {
    }

    public void setTestEnv(boolean testEnv) {
    }

    public void setTestServer(boolean testServer) {
    }

    public void setUseTestServer(boolean testServer) {
    }

    public void setDebugEnabled(boolean debug) {
    }

    /** Pays through WeChat, the default channel. */
    public void pay(Activity activity, PayOrder order, PayCallback callback) {
        pay(activity, PayChannel.WECHAT, order, callback);
    }

    public void pay(Activity activity, final PayChannel channel, PayOrder order, final PayCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(() -> {
            if (released) {
                return;
            }
            callback.onStart();
            callback.onChannelSelected(channel);
            if (answerPaid) {
                callback.onSuccess();
            } else {
                callback.onError(ERROR_UNAVAILABLE, "支付不可用");
            }
        });
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
