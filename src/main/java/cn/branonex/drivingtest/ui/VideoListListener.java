package cn.branonex.drivingtest.ui;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import java.lang.ref.WeakReference;

import cn.branonex.drivingtest.model.response.VideoGroupResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/** Puts a subject's video groups into its grid; a failed request or code says so. */
class VideoListListener extends ResponseListener<VideoGroupResponse> {
    private final WeakReference<Subject23VideoListActivity> activity;

    VideoListListener(Subject23VideoListActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onResponse(VideoGroupResponse response) {
        Subject23VideoListActivity screen = activity.get();
        if (screen == null || screen.isFinishing() || screen.adapter == null) {
            return;
        }
        if (response == null || response.getCode() != 1) {
            ToastUtils2.showToast(response == null ? "视频加载失败" : response.getMsg());
            return;
        }
        screen.adapter.setVideos(response.getData());
        screen.adapter.refresh();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Subject23VideoListActivity screen = activity.get();
        if (screen != null && !screen.isFinishing()) {
            ToastUtils2.showToast("网络不给力，请稍后重试");
        }
    }
}
