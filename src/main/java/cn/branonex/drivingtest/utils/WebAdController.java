package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.CallbackMsg;

import java.util.List;

/**
 * Answers the web pages' ad requests (banner, rewarded video, the "guardian" dialog with an ad).
 * This build delivers no ad: every ad request is answered with result -1 ("no ad"), which the
 * pages treat as an ad that could not be shown; hiding the banner succeeds (result 1) and takes
 * any banner off the page.
 */
public class WebAdController {

    /** Tag of a banner view added to the page's content view. */
    static final String BANNER_TAG = "web_banner_ad";
    static final int RESULT_OK = 1;
    static final int RESULT_NO_AD = -1;

    private final View contentView;
    private final CLWebView webView;
    private final Activity activity;

    public WebAdController(View contentView, CLWebView webView, Activity activity) {
        this.contentView = contentView;
        this.webView = webView;
        this.activity = activity;
    }

    public void hideBannerAd(CallbackMsg callback) {
        if (contentView instanceof ViewGroup) {
            View banner = contentView.findViewWithTag(BANNER_TAG);
            if (banner != null) {
                ((ViewGroup) contentView).removeView(banner);
            }
        }
        reply(callback, RESULT_OK);
    }

    public void checkEncourageVideo(String ids, CallbackMsg callback) {
        reply(callback, RESULT_NO_AD);
    }

    public void playEncourageVideo(String id, CallbackMsg callback) {
        reply(callback, RESULT_NO_AD);
    }

    /** Nothing to load: no ad will be available. */
    public void preloadGuardianAds(String adsId) {
    }

    public void preShowGuardianDialog(String params, CallbackMsg showCallback, CallbackMsg clickCallback) {
        reply(showCallback, RESULT_NO_AD);
    }

    public void showGuardianDialog(String params, CallbackMsg showCallback, CallbackMsg clickCallback) {
        reply(showCallback, RESULT_NO_AD);
    }

    public void showGuardianDialogWithAd(String params, CallbackMsg showCallback, CallbackMsg clickCallback) {
        showGuardianDialog(params, showCallback, clickCallback);
    }

    /**
     * Handles a page link asking for an ad ("…/bannerAdShow", "…/bannerAdCheck",
     * "…/bannerAdHide", "…/encourageVideoCheck", "…/encourageVideoPlay", callback name in the
     * fragment); returns false for any other link.
     */
    public boolean handleUri(Uri uri) {
        List<String> segments = uri == null ? null : uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        String command = segments.get(segments.size() - 1);
        CallbackMsg callback = uri.getFragment() == null ? null : CallbackMsg.create(uri.getFragment());
        switch (command) {
            case "bannerAdHide":
                hideBannerAd(callback);
                return true;
            case "bannerAdShow":
            case "bannerAdCheck":
            case "encourageVideoCheck":
            case "encourageVideoPlay":
                reply(callback, RESULT_NO_AD);
                return true;
            default:
                return false;
        }
    }

    private void reply(final CallbackMsg callback, int result) {
        if (callback == null || webView == null) {
            return;
        }
        callback.setResult(result);
        if (result == RESULT_NO_AD) {
            callback.setMessage("no ad");
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> webView.sendCallback(callback));
    }
}
