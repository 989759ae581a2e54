package cn.branonex.drivingtest.ui;

import android.view.View;
import android.webkit.WebView;

/** The service page's back button: steps back in the page, or closes it at its first page. */
class DetailBackClickListener implements View.OnClickListener {

    private final DriveServiceDetailActivity activity;

    DetailBackClickListener(DriveServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebView webView = activity.findViewById(cn.branonex.drivingtest.R.id.safe_drive_detail_webview);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
