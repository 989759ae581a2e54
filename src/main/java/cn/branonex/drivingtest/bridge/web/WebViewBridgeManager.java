package cn.branonex.drivingtest.bridge.web;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the web views whose pages talk to the app through the JavaScript bridge. Attaching turns
 * on what the bridge needs (JavaScript and DOM storage); views are held weakly and dropped on
 * detach.
 */
public final class WebViewBridgeManager {
    private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();

    private final List<WeakReference<WebView>> views = new ArrayList<>();

    private WebViewBridgeManager() {
    }

    public static WebViewBridgeManager getInstance() {
        return INSTANCE;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public synchronized void attach(WebView webView) {
        if (webView == null || indexOf(webView) >= 0) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        views.add(new WeakReference<>(webView));
    }

    public synchronized void detach(WebView webView) {
        int index = indexOf(webView);
        if (index >= 0) {
            views.remove(index);
        }
    }

    /** Position of the view in the list; cleared references are removed on the way. */
    private int indexOf(WebView webView) {
        Iterator<WeakReference<WebView>> it = views.iterator();
        int index = 0;
        while (it.hasNext()) {
            WebView view = it.next().get();
            if (view == null) {
                it.remove();
                continue;
            }
            if (view == webView) {
                return index;
            }
            index++;
        }
        return -1;
    }
}
