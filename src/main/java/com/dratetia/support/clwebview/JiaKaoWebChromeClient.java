package com.dratetia.support.clwebview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import cn.branonex.drivingtest.ui.WebChromeHelper;

/**
 * The driving-test screens' browser chrome: the page's alert, confirm and prompt dialogs are shown
 * by the screen's {@link WebChromeHelper}; the other chrome events reach the screen as for any
 * CLWebView.
 */
public class JiaKaoWebChromeClient extends CLWebView.CLWebChromeClient {
    private final WebChromeHelper helper;

    public JiaKaoWebChromeClient(WebChromeHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return helper != null ? helper.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return helper != null ? helper.onJsConfirm(view, url, message, result)
                : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return helper != null ? helper.onJsPrompt(view, url, message, defaultValue, result)
                : super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
