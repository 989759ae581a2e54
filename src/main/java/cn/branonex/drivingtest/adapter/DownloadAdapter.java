package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.download.DownloadController;
import cn.branonex.drivingtest.download.DownloadState;
import cn.branonex.drivingtest.model.DownloadVideo;

/**
 * Rows of the download manage screen: a video's title, state and percent. A tap pauses a running
 * download and starts (again) a waiting, paused or failed one.
 */
public class DownloadAdapter extends BaseListAdapter2<DownloadVideo> {

    private final List<DownloadVideo> items = new ArrayList<>();

    public DownloadAdapter(Context context) {
        super(context);
        setContents(items);
    }

    public List<DownloadVideo> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<DownloadVideo> videos) {
        items.addAll(videos);
        notifyDataSetChanged();
    }

    /** The words for a state value. */
    static String statusText(int status) {
        switch (DownloadState.Status.of(status)) {
            case Downloading:
                return "下载中";
            case Wait:
                return "等待中";
            case Pause:
                return "已暂停";
            case Error:
                return "下载失败";
            case Finished:
                return "已下载";
            default:
                return "未下载";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_download_video, parent, false);
        }
        final DownloadVideo video = getItem(position);
        ((TextView) convertView.findViewById(R.id.download_title)).setText(video.getTitle());
        ((TextView) convertView.findViewById(R.id.download_status)).setText(statusText(video.getStatus()));
        ((TextView) convertView.findViewById(R.id.download_progress)).setText(video.getProgress() + "%");
        convertView.setOnClickListener(v -> toggle(video));
        return convertView;
    }

    private void toggle(DownloadVideo video) {
        int id = Integer.parseInt(video.getId());
        if (video.getStatus() == DownloadState.Status.Finished.getValue()) {
            return;
        }
        DownloadController controller = DownloadController.getInstance();
        if (video.getStatus() == DownloadState.Status.Downloading.getValue()) {
            controller.pauseTask(id);
        } else {
            controller.startTask(id);
        }
    }
}
