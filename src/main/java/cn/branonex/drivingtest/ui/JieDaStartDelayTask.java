package cn.branonex.drivingtest.ui;

/** A second after the game page is opened, it starts the game (the page's start()). */
public class JieDaStartDelayTask implements Runnable {
    private final JieDaGameActivity activity;

    public JieDaStartDelayTask(JieDaGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.webView != null) {
            activity.webView.loadUrl("javascript:start()");
        }
    }
}
