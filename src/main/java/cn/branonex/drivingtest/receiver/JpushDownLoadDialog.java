/*
 * Shows a download prompt from the extras it was started with. onCreate hides the title bar, reads
 * the title and download URL, and posts a ShowDownloadDialogTask built from them to run 200 ms
 * later on a Handler. Resume and pause are reported to the Umeng analytics agent.
 */
package cn.branonex.drivingtest.receiver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * <p/>
 * 下载提示框
 * <p/>
 */
public class JpushDownLoadDialog extends Activity {

    public static final String EXTRA_DOWNLOAD_TITLE = "download_title";
    public static final String EXTRA_DOWNLOAD_URL = "download_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String title = getIntent().getStringExtra(EXTRA_DOWNLOAD_TITLE);
        String downloadUrl = getIntent().getStringExtra(EXTRA_DOWNLOAD_URL);

        new Handler().postDelayed(new ShowDownloadDialogTask(this, title, downloadUrl), 200);
    }

    /**
     * Parses the Build.VERSION.SDK string; a value that isn't an integer leaves the result at 0.
     */
    public static int getSdkVersion() {
        int result = 0;
        try {
            result = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            // Keep at 0
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
