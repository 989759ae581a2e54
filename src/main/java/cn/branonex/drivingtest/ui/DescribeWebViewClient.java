package cn.branonex.drivingtest.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the group's description page in its footer, and asks the page for its height once loaded
 * (the page answers through the "MyApp" bridge).
 */
class DescribeWebViewClient extends WebViewClient {
    private final VideoActivity activity;

    DescribeWebViewClient(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!activity.isFinishing()) {
            view.loadUrl("javascript:MyApp.a(document.body.scrollHeight)");
        }
    }
}
