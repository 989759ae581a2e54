package com.dratetia.support.clwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * The driving-test screens' page client: links the screen leaves to the web view but which are
 * for other apps (phone, SMS, mail, WeChat, Alipay, {@code intent:} links) are opened with those
 * apps instead of being loaded; with no such app installed the link is dropped.
 */
public class JiaKaoCLWebViewClient extends CLWebView.CLWebViewClient {
    private final Activity activity;

    public JiaKaoCLWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean openOutside(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "":
            case "http":
            case "https":
            case "file":
            case "about":
            case "javascript":
            case "data":
                return false;
            default:
                break;
        }
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        try {
            Intent intent;
            if ("intent".equals(scheme)) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | URISyntaxException | SecurityException e) {
            // no app for the link
        }
        return true;
    }
}
