package com.dratetia.libraries.clui.tips.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetia.libraries.clui.R;

/**
 * The small centred dialog of the libraries' screens: a spinner with a text while work runs, or a
 * failure text that goes away by itself.
 */
public class TipDialog extends Dialog {
    private static final long FAILED_SHOWN_MS = 1500;

    private final ProgressBar progress;
    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissLater = this::dismiss;

    public TipDialog(Context context) {
        super(context);
        setContentView(R.layout.clui_tip_dialog);
        progress = findViewById(R.id.clui_tip_progress);
        text = findViewById(R.id.clui_tip_text);
    }

    public void showLoading(String message) {
        handler.removeCallbacks(dismissLater);
        progress.setVisibility(View.VISIBLE);
        text.setText(message);
        setCancelable(false);
        show();
    }

    /** Shows that it was done, for a moment. */
    public void showSuccess(String message) {
        showFailed(message);
    }

    /** Shows a message for a moment. */
    public void showTip(String message) {
        showFailed(message);
    }

    public void showFailed(String message) {
        progress.setVisibility(View.GONE);
        text.setText(message);
        setCancelable(true);
        show();
        handler.removeCallbacks(dismissLater);
        handler.postDelayed(dismissLater, FAILED_SHOWN_MS);
    }

    /** Shows the loading message (as {@link #showLoading}). */
    public void show(String message) {
        showLoading(message);
    }

    /** Shows the result for a moment: done, or not. */
    public void showResult(String message, boolean success) {
        if (success) {
            showSuccess(message);
        } else {
            showFailed(message);
        }
    }

    public void showError(String message) {
        showFailed(message);
    }

    /** What runs when the user closes the dialog with back. */
    public void setCloseListener(Runnable listener) {
        setOnCancelListener(dialog -> listener.run());
    }
}
