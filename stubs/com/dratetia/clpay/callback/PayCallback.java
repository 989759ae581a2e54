// Stand-in for the maker's pay SDK (com.dratetia.clpay), which is not rebuilt: the result listener.
package com.dratetia.clpay.callback;

import com.dratetia.clpay.sdk.PayChannel;

public interface PayCallback {
    /** The payment has been handed to a channel. */
    default void onStart() {
    }

    default void onChannelSelected(PayChannel channel) {
        onChannelSwitched(channel);
    }

    /** The channel chosen, in the SDK's older form of the listener. */
    default void onChannelSwitched(PayChannel channel) {
    }

    /** Paid. Listeners written for the SDK's older form hear it as {@link #onComplete()}. */
    default void onSuccess() {
        onComplete();
    }

    /** Paid, in the SDK's older form of the listener. */
    default void onComplete() {
    }

    void onCancel();

    /** Paid, but the channel's confirmation is still awaited. */
    default void onPending() {
    }

    void onError(int errorCode, String errorMessage);
}
