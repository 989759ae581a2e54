package cn.branonex.drivingtest.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.widget.TitleLayout;

import java.lang.reflect.InvocationTargetException;

@SuppressLint("NewApi")
public class ArticleActivity extends BbsBaseActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MY_URL = "my_url";

    public static final String EXTRA_DC4 = "dc4";
    JKApplication app;
    private WebView webView;
    static final String ASSET_BASE_URL = "file:///android_asset/";

    private void initArticleViews() {
        getTitleLayout().addImageButton(TitleLayout.Position.HORIZONTAL_LEFT, new ArticleBackClickListener(this)).setImageResource(R.drawable.g_top_back_icon_selector);

        webView = findViewById(R.id.article_container_webview);
        app = (JKApplication) getApplication();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    /**
     * Stops any load in progress before starting the new one; synchronized so two callers on this
     * activity can't interleave these two steps.
     */
    public synchronized void loadPageUrl(WebView webView, String url) {
        webView.stopLoading();
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back first goes back in the WebView, and only finishes the activity when there is no
        // history left. Other keys go to the superclass, and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        webView.destroy();
        Log.i("[cnBeta]", "ArticleActivity onDestroy...");
        super.onDestroy();
    }

    /**
     * Calls the named public no-argument WebView method by reflection and does nothing while
     * webView is null. A method WebView lacks, or a call that fails, is logged instead of thrown
     * for the three checked reflection exceptions.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException nsme) {
                Log.e("[cnBeta]", "No such method: " + methodName, nsme);
            } catch (IllegalAccessException iae) {
                Log.e("[cnBeta]", "Illegal Access: " + methodName, iae);
            } catch (InvocationTargetException ite) {
                Log.e("[cnBeta]", "Invocation Target Exception: " + methodName, ite);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {
        initArticleViews();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String myUrl = getIntent().getStringExtra(EXTRA_MY_URL);

        getTitleLayout().setTitle(title);

        webView.setBackgroundColor(Color.WHITE);
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ArticleChromeClient(this));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ASSET_BASE_URL + myUrl);
    }

    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.trim().indexOf("file:///") != -1 || url.trim().endsWith(".jpg") || url.trim().endsWith(".png") || url.trim().endsWith(".gif")) {

            } else {
                view.loadUrl(url);
            }
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            // Clearing history once a file: page finishes makes it the first entry, so canGoBack
            // is false there and the back key closes the activity.
            if (url.trim().startsWith("file:")) {
                view.clearHistory();
            }
            super.onPageFinished(view, url);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("cnBeta", "Received Error!" + errorCode);
            // Replaces the failed page with an empty HTML document, then shows a dialog with a
            // single dismiss button.
            view.loadDataWithBaseURL(null, "<html><body></body></html>", "text/html", "utf-8", null);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ArticleActivity.this);
            alertBuilder.setMessage("获取文章失败").setNegativeButton("确定", null).show();
        }
    }

}
