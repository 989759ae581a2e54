// Stand-in for the live course shop's web SDK (com.xiaoe.shop.webcore), which no registry serves.
// The shop is a web page: this puts a plain WebView in the given parent, loads the page with the
// synced token as a cookie, reports the page title (type 4) to the bridge listener and handles back.
package com.xiaoe.shop.webcore.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XiaoEWeb {
    private final Activity activity;
    private ViewGroup parent;
    private ViewGroup.LayoutParams params;
    private WebView webView;
    private JsBridgeListener listener;
    private String url;

    private XiaoEWeb(Activity activity) {
        this.activity = activity;
    }

    public static XiaoEWeb with(Activity activity) {
        return new XiaoEWeb(activity);
    }

    public XiaoEWeb setWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
        this.parent = parent;
        this.params = params;
        return this;
    }

    public XiaoEWeb useDefaultUI() {
        return this;
    }

    public XiaoEWeb useDefaultTopIndicator(int color) {
        return this;
    }

    public XiaoEWeb buildWeb() {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                url = pageUrl;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onJsInteract(4, new JsCallbackResponse(title));
                }
            }
        });
        parent.addView(webView, params);
        return this;
    }

    public XiaoEWeb loadUrl(String url) {
        this.url = url;
        webView.loadUrl(url);
        return this;
    }

    public void sync(XEToken token) {
        if (url != null) {
            CookieManager.getInstance().setCookie(url, token.tokenKey + "=" + token.tokenValue);
        }
    }

    public void setJsBridgeListener(JsBridgeListener listener) {
        this.listener = listener;
    }

    public boolean handlerKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        parent.removeView(webView);
        webView.destroy();
    }
}
