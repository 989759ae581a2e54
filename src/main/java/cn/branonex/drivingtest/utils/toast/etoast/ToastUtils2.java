package cn.branonex.drivingtest.utils.toast.etoast;

import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * Toast shortcuts over {@link EToast}.
 */
public class ToastUtils2 {

    public static void show(CharSequence text) {
        EToast.show(text);
    }

    /** Same as {@link #show(CharSequence)}. */
    public static void showToast(CharSequence text) {
        EToast.show(text);
    }

    public static void showShort(CharSequence text) {
        EToast.show(text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(CharSequence text) {
        EToast.show(text);
    }

    public static void showMessageRes(int resId) {
        JKApplication app = JKApplication.instance();
        if (app != null) {
            EToast.show(app.getString(resId));
        }
    }

    /** The notice that the question bank is still downloading. */
    public static void showDownloading() {
        EToast.show("题库正在下载中，请稍候");
    }

    /** Shown only in a debuggable build. */
    public static void showDebug(CharSequence text) {
        JKApplication app = JKApplication.instance();
        if (app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            EToast.show(text, Toast.LENGTH_LONG);
        }
    }
}
