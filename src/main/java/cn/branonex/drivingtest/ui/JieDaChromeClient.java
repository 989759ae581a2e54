package cn.branonex.drivingtest.ui;

import android.webkit.WebChromeClient;

/** The game page's browser client: the page's dialogs and progress as the web view shows them. */
public class JieDaChromeClient extends WebChromeClient {

    public JieDaChromeClient(JieDaGameActivity activity) {
    }
}
