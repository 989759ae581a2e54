package cn.branonex.drivingtest.adapter.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.utils.ImageLoader2;

/** Rows of the video list: cover, title, length (m:ss) and play count. */
public class VideoListAdapter extends BaseListAdapter2<Video> {

    public VideoListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_video_list, parent, false);
        }
        Video video = getItem(position);
        ImageLoader2.displayImage(video.getCover(), (ImageView) convertView.findViewById(R.id.video_item_cover));
        ((TextView) convertView.findViewById(R.id.video_item_title)).setText(video.getTitle());
        ((TextView) convertView.findViewById(R.id.video_item_info)).setText(String.format("%d:%02d  %d次播放",
                video.getDuration() / 60, video.getDuration() % 60, video.getViews()));
        return convertView;
    }
}
