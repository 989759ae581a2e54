package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the service page's links in its web view and shows the wait dialog while a page loads. */
class DetailWebViewClient extends WebViewClient {

    private final DriveServiceDetailActivity activity;

    DetailWebViewClient(Context context, DriveServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!activity.isFinishing()) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressDialog.dismiss();
    }
}
