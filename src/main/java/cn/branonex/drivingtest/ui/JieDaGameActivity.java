/*
 * Hosts a bundled HTML game in a WebView, with close and share buttons laid over it. Layout
 * depends on orientation: in landscape the close button is centred vertically and share is shown,
 * in portrait share is hidden. initViews applies the current orientation, configures and loads the
 * page, and posts a delayed start task that holds this activity. Tapping share shows a timed
 * dialog and starts a worker thread, and the Handler routes messages from elsewhere to a callback
 * that holds this activity. Downloads started by the page are handed to the system as view
 * intents, and audio or video links also close the screen. onDestroy tears down the WebView before
 * the activity is destroyed.
 */
package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.widget.dialog.TimedDialog;

/**
 * 解答页面
 *
 */
public class JieDaGameActivity extends BbsBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jieda_game;
    }

	/**
	 * Called only when the activity handles orientation changes itself instead of being recreated,
	 * so the layout is adjusted here without running initViews again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustLayoutForOrientation(newConfig.orientation);
	}

	private void adjustLayoutForOrientation(int orientation) {
		// Replaces the close button's layout params completely, so any rule from the XML layout is
		// lost and only CENTER_VERTICAL applies.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (closeButton != null) {
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.CENTER_VERTICAL);
				closeButton.setLayoutParams(rl);
			}
			if (shareButton != null) {
				shareButton.setVisibility(View.VISIBLE);
			}
		}else {
			// Fresh params with no rules put the close button back at the parent's default
			// top-left position.
			if (closeButton != null) { // 横竖切换
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				closeButton.setLayoutParams(rl);
			}
			if (shareButton != null) {
				shareButton.setVisibility(View.GONE);
			}
		}
	}

    /**
     * 关闭
     */
    private View closeButton;
    /**
     * 分享
     */
    private View shareButton;
    /**
     * webview
     */
    WebView webView;
    /**
     * 简单的Alert
     */
    TimedDialog loadingDialog;

    /**
     * Created as a field initializer, so it is bound to the thread that constructs the activity.
     */
    Handler handler = new Handler(new JieDaHandlerCallback(this));

    @Override
    protected void initViews() {
    	closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share);
		shareButton.setOnClickListener(this);
        webView = findViewById(R.id.webview);
        closeButton = findViewById(R.id.close);

		// onConfigurationChanged fires only on later changes, so the starting orientation has to
		// be applied here.
		adjustLayoutForOrientation(getResources().getConfiguration().orientation);
        // 载入游戏
        webView.setVerticalScrollbarOverlay(true);

        // The page needs JavaScript, and it may open windows from script, ask for geolocation and
        // load images without a user action.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setDownloadListener(new VideoDownloadListener());

        webView.setWebViewClient(new GameWebViewClient());
        webView.setWebChromeClient(new JieDaChromeClient(this));

        // gameUrl is declared further down, but field initializers run at construction, before
        // initViews, so it is already set here.
        webView.loadUrl(gameUrl);

        // LoadingDialog
        loadingDialog = new TimedDialog(this, 11);

        (new Handler()).postDelayed(new JieDaStartDelayTask(this), 1000);
    }

    private void startLoadingTask() {
        loadingDialog.show();
        new JieDaLoadingThread(this).start();
    }

    /**
     * Points into the app's assets, so the game loads without a network connection.
     */
    String gameUrl = "file:///android_asset/jieda/index.html";

    /**
     * 游戏客户端
     *
     */
    private class GameWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Passes an empty description to the default handler in place of the one received.
            super.onReceivedError(view, errorCode, "", failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Flushes cookies to storage after each page load.
            CookieSyncManager.getInstance().sync(); // 同步cookie，写入到文件中
        }

    }

    /**
     * 下载链接交给系统打开，音视频链接打开后关闭本页
     *
     */
    private class VideoDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            // Any site or file URL goes to whichever app handles ACTION_VIEW; if none can, the
            // exception is swallowed and the page stays open.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }

            // Audio and video links close this screen whether or not an app opened them:
            // ".../clip.mp4" finishes the activity, while ".../doc.pdf" does not.
            if (url != null && (url.endsWith(".mp4") || url.endsWith(".mp3"))) {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
    	// Loading a blank page first stops the game's scripts; any failure during teardown is
    	// ignored so super.onDestroy still runs.
    	try {
			webView.loadUrl("about:blank");
			webView.removeAllViews();
			webView.destroy();
			webView.clearHistory();
			webView.clearCache(true);
			webView.freeMemory();
			webView = null;
		} catch (Exception e) {
		}
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the fields set in initViews, since this activity is the
        // single listener for both buttons.
        if (v == closeButton) {
            finish();
        } else if (v == shareButton) {
            startLoadingTask();
        }
    }
}
