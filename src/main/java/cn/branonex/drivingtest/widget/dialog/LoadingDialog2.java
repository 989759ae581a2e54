package cn.branonex.drivingtest.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Tip dialog of the forum and account screens. It shows either a spinner with a message
 * ({@link #showLoading}) or a result line (success, failure, error) that goes away by itself
 * after {@link #RESULT_MILLIS}. The dismiss listener hears only about result dialogs opened with
 * notify = true; ordinary dismissals (a load that finished) stay silent.
 */
public class LoadingDialog2 extends Dialog {

    public interface DismissListener {
        void handDismiss();
    }

    public static final long RESULT_MILLIS = 1500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DismissListener dismissListener;
    private boolean notifyOnDismiss;

    private ProgressBar progressView;
    private TextView iconView;
    private TextView messageView;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public LoadingDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ui2_tip);
        setCanceledOnTouchOutside(false);
        progressView = findViewById(R.id.ui2_tip_progress);
        iconView = findViewById(R.id.ui2_tip_icon);
        messageView = findViewById(R.id.ui2_tip_text);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setOnDismissListener(d -> {
            handler.removeCallbacks(autoDismiss);
            boolean notify = notifyOnDismiss;
            notifyOnDismiss = false;
            if (notify && dismissListener != null) {
                dismissListener.handDismiss();
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoading(String message) {
        handler.removeCallbacks(autoDismiss);
        notifyOnDismiss = false;
        progressView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        messageView.setText(message);
        setCancelable(false);
        showSafely();
    }

    public void showMessage(String message) {
        showLoading(message);
    }

    public void dismissLoading() {
        if (isShowing() && progressView.getVisibility() == View.VISIBLE) {
            dismiss();
        }
    }

    public void showSuccess(String message) {
        showResult(message, false);
    }

    public void showSuccess(String message, boolean notify) {
        showResult(message, notify);
    }

    /** A success line; with notify the dismiss listener runs once it goes away. */
    public void showResult(String message, boolean notify) {
        showResultLine("✓", message, notify);
    }

    public void showFail(String message) {
        showFail(message, false);
    }

    public void showFail(String message, boolean notify) {
        showResultLine("✕", message, notify);
    }

    public void showError(String message) {
        showError(message, false);
    }

    public void showError(String message, boolean notify) {
        showResultLine("!", message, notify);
    }

    public void showNetError() {
        showResultLine("!", getContext().getString(R.string.ui2_net_error), false);
    }

    private void showResultLine(String icon, String message, boolean notify) {
        handler.removeCallbacks(autoDismiss);
        progressView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        iconView.setText(icon);
        messageView.setText(message);
        setCancelable(true);
        notifyOnDismiss = notify;
        showSafely();
        handler.postDelayed(autoDismiss, RESULT_MILLIS);
    }

    private void showSafely() {
        if (!isShowing()) {
            try {
                show();
            } catch (RuntimeException ignored) {
                // The owning window is gone (activity finishing); nothing to show on.
            }
        }
    }
}
