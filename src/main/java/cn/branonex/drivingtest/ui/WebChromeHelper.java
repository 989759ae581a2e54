package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * Shows a web page's alert, confirm and prompt dialogs as the app's dialogs over the screen that
 * holds the web view, and answers the page with the user's choice. A dialog closed with the back
 * key counts as "cancel". While the screen is going away the page gets a cancel at once.
 */
public class WebChromeHelper {
    private final Activity activity;
    private final WebView webView;

    public WebChromeHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (isGone()) {
            result.cancel();
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> result.confirm())
                .setOnCancelListener(dialog -> result.confirm())
                .show();
        return true;
    }

    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (isGone()) {
            result.cancel();
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> result.confirm())
                .setNegativeButton("取消", (dialog, which) -> result.cancel())
                .setOnCancelListener(dialog -> result.cancel())
                .show();
        return true;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              final JsPromptResult result) {
        if (isGone()) {
            result.cancel();
            return true;
        }
        final EditText input = new EditText(activity);
        if (!TextUtils.isEmpty(defaultValue)) {
            input.setText(defaultValue);
            input.setSelection(defaultValue.length());
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> result.confirm(input.getText().toString()))
                .setNegativeButton("取消", (dialog, which) -> result.cancel())
                .setOnCancelListener(dialog -> result.cancel())
                .show();
        return true;
    }

    private boolean isGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || webView == null;
    }
}
