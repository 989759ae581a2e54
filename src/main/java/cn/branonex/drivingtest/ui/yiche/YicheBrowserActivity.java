/*
 * Displays one web page in a WebView, with the URL and title taken from intent extras and with
 * back, forward and refresh buttons. Clicked http and https links are rebuilt with
 * WebUrlUtils.appendCommonParams and loaded in place, while other schemes and downloads are handed
 * to other apps. The WebView stays hidden until the chrome client reports progress, which also
 * drives the loading bar. The system back key walks the page history before closing the screen,
 * and onDestroy detaches and destroys the WebView.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.WebUrlUtils;
import cn.branonex.drivingtest.widget.TitleLayout;

public class YicheBrowserActivity extends BbsBaseActivity{

	WebView webView;

	public static final String NEWS_URL = "news_url";
	
	public static final String NEWS_TITLE = "news_title";

	private String newsUrl, newsTitle;
	
	private String extraUrl;
	
	/**
	 * The context is kept for WebUrlUtils, which is called from the inner web client.
	 */
	private Context context;

	ProgressBar loadingBar;

	private ViewGroup webViewParent;

	private Button backButton, nextButton, refreshButton;

	private RelativeLayout tempLayout;

	private View placeholderView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_browser;
	}

	@Override
	protected void initData() {
		findViews();
		setupWebView();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		if(webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	private void findViews() {
		context = this;
		webView = findViewById(R.id.webview);
		webViewParent = findViewById(R.id.webview_parent);
		tempLayout = findViewById(R.id.tmp01);
		backButton = findViewById(R.id.back);
		nextButton = findViewById(R.id.next);
		refreshButton = findViewById(R.id.refresh);
		loadingBar = findViewById(R.id.browser_loading);
	}
	
	public void setupWebView() 
	{
		newsTitle = getIntent().getStringExtra(NEWS_TITLE);
		newsUrl = getIntent().getStringExtra(NEWS_URL);
		
		getTitleLayout().setTitle(newsTitle);
		getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT,
				R.layout.widget_nb_item_back, new BrowserBackListener(this));

		webView.setVerticalScrollbarOverlay(true);
		// JavaScript is enabled and may open windows without a user gesture.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		
		webView.setDownloadListener(new DownloadHandler());
		webView.setWebViewClient(new BrowserViewClient());
		
		// The WebView stays hidden until BrowserChromeClient's first progress callback makes it
		// visible, so it appears only once loading has begun.
		webView.setVisibility(View.GONE);
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.loadUrl(newsUrl);
		
		backButton.setOnClickListener(new BrowserBackClickListener(this));
		nextButton.setOnClickListener(new BrowserNextClickListener(this));
		refreshButton.setOnClickListener(new BrowserRefreshClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is removed from its parent before it is destroyed. Any exception is
		// swallowed so that super.onDestroy still runs.
		try {
			webViewParent.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		} catch (Exception e) {
		
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The loading bar is hidden on every path that closes the screen: title-bar back, system
		// back or the media-download case.
		loadingBar.setVisibility(View.GONE);
		super.finish();
	}
	
	private class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Opening the URL with ACTION_VIEW hands the download to another app. If no app can
			// take it, the ActivityNotFoundException is ignored.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}

			// Links ending in .mp4 or .mp3 also close the browser after the hand-off, while other
			// downloads leave it open.
			if (url != null
					&& (url.endsWith(".mp4") || url.endsWith(".mp3"))) {
				YicheBrowserActivity.this.finish();
			}
		}

	}

	private class BrowserViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Both branches set the flag to true, so the WebView never loads a clicked link on its
			// own. Returning true tells it the URL was handled here.
			boolean flag= false;
			// Non-web schemes are handed to other apps
			if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
				try {
					Uri localUri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, localUri);
					// A failure to start another app, such as no app for the scheme, is swallowed
					// and the click does nothing.
					startActivity(intent);
			
					} catch (Exception e) {
					}
				flag= true;
				} else {
						// http and https URLs go through WebUrlUtils.appendCommonParams first. The WebView
						// then loads the rebuilt URL.
						url = WebUrlUtils.appendCommonParams(context, url);
						view.loadUrl(url);
						flag= true;
					}
			return flag;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The platform's description is replaced with a fixed user-facing message before the
			// default handling runs.
			super.onReceivedError(view, errorCode, "哎哟，获取数据失败啦！",
					failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Pushes the session's cookies to storage after each finished page.
			CookieSyncManager.getInstance().sync();
		}
	}

	/** The title bar's back item: closes the screen. */
	static class BrowserBackListener implements View.OnClickListener {
		private final YicheBrowserActivity activity;

		BrowserBackListener(YicheBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Shows the page's loading progress in the bar and the web view once a page is loading. */
	static class BrowserChromeClient extends WebChromeClient {
		private final YicheBrowserActivity activity;

		BrowserChromeClient(YicheBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			activity.webView.setVisibility(View.VISIBLE);
			activity.loadingBar.setProgress(newProgress);
			// The bar shows while progress is below 100: at 40 it shows with 40, and at 100 it
			// hides.
			activity.loadingBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		}
	}

	/** The page before. */
	static class BrowserBackClickListener implements View.OnClickListener {
		private final YicheBrowserActivity activity;

		BrowserBackClickListener(YicheBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			}
		}
	}

	/** The page after. */
	static class BrowserNextClickListener implements View.OnClickListener {
		private final YicheBrowserActivity activity;

		BrowserNextClickListener(YicheBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.webView.canGoForward()) {
				activity.webView.goForward();
			}
		}
	}

	/**
	 * Reloads the current page.
	 */
	static class BrowserRefreshClickListener implements View.OnClickListener {
		private final YicheBrowserActivity activity;

		BrowserRefreshClickListener(YicheBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.webView.reload();
		}
	}
}
