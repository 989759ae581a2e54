package cn.branonex.baojia.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills form fields with what is known of the user. Nothing is known on this device beyond what the
 * screens keep themselves, so a run reports no values and finishes; the screens then fill in what
 * they kept.
 */
public final class AutoFillUtils {
    private AutoFillUtils() {
    }

    public static Helper create(Activity activity) {
        return new Helper();
    }

    /** Hears a run: its start, the values found by field name, and its end. */
    public interface Callback {
        void onStarted();

        void onData(Map<String, String> results);

        void onFinished(@Nullable Throwable throwable, @Nullable String autoCompleted);
    }

    public static final class Helper {
        private final List<String> fields = new ArrayList<>();
        private Callback callback;

        public void addField(String field) {
            fields.add(field);
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        /** Starts a run for the scene; the callback hears it on the main thread, after this returns. */
        public void start(String scene) {
            if (callback == null) {
                return;
            }
            Callback target = callback;
            new Handler(Looper.getMainLooper()).post(() -> {
                target.onStarted();
                target.onData(new HashMap<>());
                target.onFinished(null, null);
            });
        }
    }
}
