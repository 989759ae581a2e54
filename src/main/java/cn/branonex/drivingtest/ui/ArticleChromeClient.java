package cn.branonex.drivingtest.ui;

import android.webkit.WebChromeClient;

/** The article page's chrome client: the web view's default handling of dialogs and progress. */
class ArticleChromeClient extends WebChromeClient {

    ArticleChromeClient(ArticleActivity activity) {
    }
}
