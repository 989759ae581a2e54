/*
 * Shows one web page whose address and optional title arrive as intent extras, with back, forward
 * and refresh buttons and a share menu in the title bar. initViews binds the widgets, then
 * setupContent configures the WebView and its clients and loads the page. Links using http or
 * https stay in the WebView with common parameters appended, while other schemes and every
 * download go to other apps through ACTION_VIEW intents. Share details come from the title extra
 * when it is present, otherwise from the page title once loading finishes. The static listener
 * classes reach the activity's package-private fields through a stored reference.
 */
package cn.branonex.drivingtest.ui.bbs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.WebUrlUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.dialog.ActionSheetDialog;
import cn.branonex.drivingtest.widget.dialog.ActionSheetItem;
import cn.branonex.drivingtest.widget.dialog.ShareDialog;

import java.util.ArrayList;

public class TopicWebBrowserActivity extends BbsBaseActivity {

    /**
     * Intent extra keys read by setupContent. The URL is loaded as given, and the title may be
     * absent.
     */
    public static final String NEWS_URL_KEY = "news_url";
    public static final String NEWS_TITLE_KEY = "news_title";

    /**
     * Holds the activity itself and is set in bindViews. The action sheet and the WebView client
     * use it after that.
     */
    Context context;

    /**
     * Receives its share info either in setupContent, when a title extra exists, or in
     * onPageFinished.
     */
    ShareDialog shareHelper;

    WebView webView;
    /**
     * Parent the WebView is detached from in onDestroy before it is destroyed.
     */
    private ViewGroup webviewParent;

    private RelativeLayout tmpLayout;

    ProgressBar loadingBar;
    private Button backButton;
    private Button nextButton;
    private Button refreshButton;
    /**
     * The starting URL from the intent. Sharing, opening in a browser and copying all use this
     * value, not the page reached by later navigation.
     */
    String newsUrl;
    private String newsTitle;

    /**
     * Rows are indexed by ShareMenuItemListener in the order they are added in setupContent.
     */
    ActionSheetDialog shareMenu;
    private View shareButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_browser;
    }

    @Override
    protected void initViews() {
        // bindViews must run first because setupContent uses every field it assigns.
        bindViews();
        setupContent();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history and only leaves the screen when no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    //初始化View控件
    private void bindViews() {
        context = this;
        webView = findViewById(R.id.webview);
        webviewParent = findViewById(R.id.webview_parent);
        tmpLayout = findViewById(R.id.tmp01);
        backButton = findViewById(R.id.back);
        nextButton = findViewById(R.id.next);
        refreshButton = findViewById(R.id.refresh);
        loadingBar = findViewById(R.id.browser_loading);
        shareHelper = new ShareDialog(this, 0);
    }

    //初始化界面内容
    public void setupContent() {
        newsTitle = getIntent().getStringExtra(NEWS_TITLE_KEY);
        newsUrl = getIntent().getStringExtra(NEWS_URL_KEY);
        // With no title extra, share info is set later from the loaded page's title.
        if(!TextUtils.isEmpty(newsTitle)) {
            shareHelper.setShareInfo(null, newsTitle, null, newsUrl);
        }

        // The title set here is replaced by the page's own title in onPageFinished.
        getTitleLayout().setTitle(newsTitle);

        getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new BackNavListener(this));

        // The layout's tmp01 section is not used by this screen.
        tmpLayout.setVisibility(View.GONE);

        webView.setVerticalScrollbarOverlay(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // Downloads never run in the WebView and are passed to DownloadHandler instead.
        webView.setDownloadListener(new DownloadHandler());
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient(this));
        // The first load uses the raw URL, while links followed afterwards get the common
        // parameters added by BrowserWebViewClient.
        webView.loadUrl(newsUrl);

        backButton.setOnClickListener(new BackButtonListener(this));
        nextButton.setOnClickListener(new NextButtonListener(this));
        refreshButton.setOnClickListener(new RefreshButtonListener(this));

        // The order here fixes the indices 0, 1 and 2 that ShareMenuItemListener switches on.
        ArrayList<ActionSheetItem> shareMenuItems = new ArrayList<>();
        ActionSheetItem shareItem = new ActionSheetItem();
        shareItem.setTitle("分享");
        ActionSheetItem browserItem = new ActionSheetItem();
        browserItem.setTitle("在浏览器里打开");
        ActionSheetItem copyItem = new ActionSheetItem();
        copyItem.setTitle("复制链接");
        shareMenuItems.add(shareItem);
        shareMenuItems.add(browserItem);
        shareMenuItems.add(copyItem);
        shareMenu = new ActionSheetDialog(context, shareMenuItems);
        shareMenu.setOnItemClickListener(new ShareMenuItemListener(this));
        // Adds the share icon on the right of the title bar, then fetches that item's view to make
        // it visible and attach the click handler.
        getTitleLayout().addIconItem(TitleLayout.Position.HORIZONTAL_RIGHT, TitleLayout.IconStyle.NONE).setImageResource(R.drawable.widget_share_icon_normal);
        shareButton = getTitleLayout().getItemView(TitleLayout.Position.HORIZONTAL_RIGHT);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new ShareButtonListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before it is destroyed. Exceptions are swallowed
        // so that super.onDestroy always runs.
        try {
            webviewParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Hides the progress bar before the activity closes.
        loadingBar.setVisibility(View.GONE);
        super.finish();
    }

    /**
     * Keeps web links inside this WebView and sends other schemes to external apps.
     */
    private class BrowserWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            // Web links are loaded again with the common parameters appended. Returning true stops
            // the WebView from also loading the unmodified URL.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(WebUrlUtils.appendCommonParams(context, url));
                result = true;
            } else {
                // Other schemes are opened by whatever app handles ACTION_VIEW, and then this
                // screen closes. If no app can start, the exception is caught before finish, so
                // the page stays open.
                result = true;
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                } catch (Exception ignored) {
                }
            }
            return result;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Passes the error on to super with a fixed user-facing message in place of the
            // WebView's description.
            super.onReceivedError(view, errorCode, "哎哟，获取数据失败啦！", failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Syncs the WebView's cookies once each page has finished loading.
            CookieSyncManager.getInstance().sync();
            // The page's own title replaces whatever title the intent supplied.
            getTitleLayout().setTitle(view.getTitle());
            if(TextUtils.isEmpty(newsTitle)) {
                shareHelper.setShareInfo(null, view.getTitle(), null, newsUrl);
            }
            if (shareButton != null) {
                shareButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Each download URL is handed to another app through an ACTION_VIEW intent, and a failure to
     * start it is ignored.
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String uaString, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(browseIntent);
            } catch (Exception ignored) {
            }
            // Only URLs ending in .mp4 or .mp3 close this screen after the hand-off. Other
            // downloads leave the page open.
            if (url != null && (url.endsWith(".mp4") || url.endsWith(".mp3"))) {
                finish();
            }
        }

    }

    /** The title bar's back item: closes the screen. */
    static class BackNavListener implements View.OnClickListener {
        private final TopicWebBrowserActivity activity;

        BackNavListener(TopicWebBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Shows the page's loading progress in the bar, hidden once it is whole. */
    static class BrowserChromeClient extends WebChromeClient {
        private final TopicWebBrowserActivity activity;

        BrowserChromeClient(TopicWebBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            activity.loadingBar.setProgress(newProgress);
            activity.loadingBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /** The page before. */
    static class BackButtonListener implements View.OnClickListener {
        private final TopicWebBrowserActivity activity;

        BackButtonListener(TopicWebBrowserActivity activity) {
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
    static class NextButtonListener implements View.OnClickListener {
        private final TopicWebBrowserActivity activity;

        NextButtonListener(TopicWebBrowserActivity activity) {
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
     * Reloads whatever page is current, which may differ from newsUrl after navigation.
     */
    static class RefreshButtonListener implements View.OnClickListener {
        private final TopicWebBrowserActivity activity;

        RefreshButtonListener(TopicWebBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.webView.reload();
        }
    }

    /** The title bar's share item opens the menu. */
    static class ShareButtonListener implements View.OnClickListener {
        private final TopicWebBrowserActivity activity;

        ShareButtonListener(TopicWebBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.shareMenu.show();
        }
    }

    /** The menu's rows, in the order they were added: share, open in the browser, copy the link. */
    static class ShareMenuItemListener implements ActionSheetDialog.OnItemClickListener {
        private final TopicWebBrowserActivity activity;

        ShareMenuItemListener(TopicWebBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(int index) {
            // The sheet is dismissed before the chosen action runs.
            activity.shareMenu.dismiss();
            if (index == 0) {
                activity.shareHelper.show();
            } else if (index == 1) {
                // Opens the starting URL in an external app through ACTION_VIEW.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.newsUrl)));
            } else if (index == 2) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the starting URL as plain text labelled url and confirms with a toast.
                clipboard.setPrimaryClip(ClipData.newPlainText("url", activity.newsUrl));
                ToastUtils2.show("链接已复制");
            }
        }
    }
}
