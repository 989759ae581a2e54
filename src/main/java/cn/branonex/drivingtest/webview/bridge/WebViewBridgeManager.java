package cn.branonex.drivingtest.webview.bridge;

import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Registry of the app's live web pages that carry the app's JS bridge. Pages register when their
 * view is created and unregister when it goes; the registry holds them weakly, so a page that is
 * never unregistered does not leak.
 */
public class WebViewBridgeManager {

    private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();

    private final Set<WebView> webViews = Collections.newSetFromMap(new WeakHashMap<>());

    public static WebViewBridgeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WebView webView) {
        if (webView != null) {
            webViews.add(webView);
        }
    }

    public synchronized void unregister(WebView webView) {
        if (webView != null) {
            webViews.remove(webView);
        }
    }
}
