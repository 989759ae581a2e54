package cn.branonex.drivingtest.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** A short explanation shown over the screen until the user closes it. */
public class TipView {
    private final Context context;

    public TipView(Context context) {
        this.context = context;
    }

    public void show(String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("知道了", null).show();
    }
}
