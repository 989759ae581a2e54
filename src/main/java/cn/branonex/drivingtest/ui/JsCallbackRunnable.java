package cn.branonex.drivingtest.ui;

import android.view.ViewGroup;

/** Sizes the description footer to the height its page reported (CSS pixels). */
class JsCallbackRunnable implements Runnable {
    private final VideoActivity activity;
    private final float height;

    JsCallbackRunnable(VideoActivity activity, float height) {
        this.activity = activity;
        this.height = height;
    }

    @Override
    public void run() {
        if (activity.webView == null || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = activity.webView.getLayoutParams();
        int px = (int) (height * activity.getResources().getDisplayMetrics().density);
        if (lp == null) {
            lp = new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        } else {
            lp.height = px;
        }
        activity.webView.setLayoutParams(lp);
    }
}
