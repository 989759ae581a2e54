package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/** The group's picture guide ("图解"): opens its pictures full screen. */
class PhotoDescClickListener implements View.OnClickListener {
    private final VideoActivity.VideoAdapter adapter;

    PhotoDescClickListener(VideoActivity.VideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        VideoActivity activity = adapter.activity();
        Intent intent = new Intent(activity, SingleImageActivity.class);
        intent.putStringArrayListExtra(SingleImageActivity.EXTRA_URLS, new ArrayList<>(activity.videoGroup.getPhotos()));
        activity.startActivity(intent);
    }
}
