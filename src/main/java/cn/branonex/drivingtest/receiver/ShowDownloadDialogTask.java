package cn.branonex.drivingtest.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import cn.branonex.drivingtest.service.DownloadService;

/**
 * Shows the push message's download prompt over its activity: "下载" starts the download of the
 * URL in the background and closes the activity, "取消" or back only closes it. A prompt without a
 * URL has nothing to download and only closes.
 */
class ShowDownloadDialogTask implements Runnable {
    private final Activity activity;
    private final String title;
    private final String url;

    ShowDownloadDialogTask(Activity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            activity.finish();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("下载提示")
                .setMessage(TextUtils.isEmpty(title) ? "是否下载？" : "是否下载" + title + "？")
                .setPositiveButton("下载", (dialog, which) -> {
                    DownloadService.start(activity, url);
                    activity.finish();
                })
                .setNegativeButton("取消", (dialog, which) -> activity.finish())
                .setOnCancelListener(dialog -> activity.finish())
                .show();
    }
}
