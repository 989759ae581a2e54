package cn.branonex.drivingtest.ui.fragment.presenters;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the screens' presenters. The presenter holds its screen weakly and forgets it on
 * {@link #detach()}, which also cancels the requests still running, so no answer reaches a closed
 * screen.
 */
public abstract class BasePresenter<V> {
    private WeakReference<V> viewRef;
    private final List<Call<?>> calls = new ArrayList<>();

    protected BasePresenter(V view) {
        this.viewRef = new WeakReference<>(view);
    }

    /** The screen, or null once it is gone or detached. */
    protected V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /** Keeps the request so detach can cancel it; returns it. */
    protected <C extends Call<?>> C track(C call) {
        synchronized (calls) {
            calls.add(call);
        }
        return call;
    }

    public void detach() {
        viewRef = null;
        synchronized (calls) {
            for (Call<?> call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    /**
     * A Handler that holds its owner weakly, so pending messages do not keep a closed screen or
     * view alive.
     */
    public static class WeakReferenceHandler<T> extends Handler {
        private final WeakReference<T> owner;

        public WeakReferenceHandler(T owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        /** The owner, or null once it is gone. */
        public T getOwner() {
            return owner.get();
        }

        /** Receives the handler's messages while the owner is there. */
        public interface MessageListener {
            void handleMessage(Message msg);
        }

        private MessageListener messageListener;

        public void setMessageListener(MessageListener listener) {
            messageListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (messageListener != null && owner.get() != null) {
                messageListener.handleMessage(msg);
            }
        }

        /** Drops the pending messages and the listener (the owner is closing). */
        public void release() {
            removeCallbacksAndMessages(null);
            messageListener = null;
        }
    }
}
