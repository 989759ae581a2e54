package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.io.File;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.download.DownloadService;
import cn.branonex.drivingtest.download.DownloadState;
import cn.branonex.drivingtest.model.VideoItem;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.StorageUtils;

/**
 * A video row's cover or button: a downloaded video plays from its file, a running download
 * stops, any other starts downloading (off Wi-Fi, with "download only on Wi-Fi" on, after asking).
 */
class VideoItemClickListener implements View.OnClickListener {
    private final VideoActivity.VideoAdapter adapter;
    private final VideoItem item;

    VideoItemClickListener(VideoActivity.VideoAdapter adapter, VideoItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        VideoActivity activity = adapter.activity();
        int status = item.getStatus();
        if (status == DownloadState.Status.Finished.getValue()) {
            File file = new File(StorageUtils.getVideoDir(activity), new File(item.getFilepath()).getName());
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "video/*");
            activity.startActivity(Intent.createChooser(intent, item.getName()));
        } else if (status == DownloadState.Status.Downloading.getValue() || status == DownloadState.Status.Wait.getValue()) {
            DownloadService.stopDownload(activity, Integer.parseInt(item.getId()));
        } else if (!NetworkUtils.isWifi(activity) && AppPrefs.getCommonPref().getBoolean("download_only_wifi", true)) {
            activity.pendingItem = item;
            SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                    .setTitle(R.string.warm_tips)
                    .setMessage(R.string.download_no_wifi_msg)
                    .setPositiveButtonText(R.string.i_am_rich)
                    .setNegativeButtonText(R.string.no_download_now)
                    .setRequestCode(VideoActivity.DIALOG_REQUEST_CODE)
                    .show();
        } else {
            DownloadService.downloadVideo(activity, item);
            adapter.notifyDataSetChanged();
        }
    }
}
