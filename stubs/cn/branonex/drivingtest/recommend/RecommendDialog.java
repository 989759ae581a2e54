// Stand-in for the app's advert service (ads are not rebuilt): the "recommend" dialog shows the
// slot's advert title, or says that there is nothing to recommend.
package cn.branonex.drivingtest.recommend;

import android.app.AlertDialog;
import android.content.Context;

public class RecommendDialog {
    private final Context context;

    public RecommendDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String message, String url, String image, AdvertModel advert,
                     Runnable onOpen, Runnable onClose) {
        new AlertDialog.Builder(context)
                .setMessage(advert != null && advert.title != null ? advert.title : "暂无推荐")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
