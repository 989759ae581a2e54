package cn.branonex.drivingtest.ui.bbs.widget;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A short notice with a single "知道了" button, e.g. when the community app a link needs is not
 * installed. Nothing is shown over a screen that is going away.
 */
public class TipDialog {
    private final Activity activity;
    private final String tips;

    public TipDialog(Activity activity, String tips) {
        this.activity = activity;
        this.tips = tips;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(tips)
                .setPositiveButton("知道了", null)
                .show();
    }
}
