package cn.branonex.drivingtest.utils.toast.etoast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * The app's toast: one toast at a time (a new text replaces the one showing), shown on the main
 * thread whatever thread asks. Empty texts are not shown.
 */
public class EToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration);
        } else {
            MAIN.post(() -> showNow(text, duration));
        }
    }

    private static void showNow(CharSequence text, int duration) {
        Context context = JKApplication.instance();
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, duration);
        current.show();
    }
}
