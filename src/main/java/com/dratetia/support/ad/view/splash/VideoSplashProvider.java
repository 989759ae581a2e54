package com.dratetia.support.ad.view.splash;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.data.ShowType;

/**
 * Plays a video ad full screen; tells the callback when it played to the end or could not play.
 */
public class VideoSplashProvider implements AdSplashView.SplashProvider {

    public interface Callback {
        void onCompleted();

        void onError();
    }

    private final Callback callback;

    public VideoSplashProvider(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View provide(Context context, AdData2 adData) {
        if (!(adData.getShowType() instanceof ShowType.Video)) {
            return null;
        }
        VideoView videoView = new VideoView(context);
        videoView.setVideoURI(Uri.parse(adData.getMediaUrl()));
        videoView.setOnCompletionListener(mp -> {
            if (callback != null) {
                callback.onCompleted();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (callback != null) {
                callback.onError();
            }
            return true;
        });
        videoView.setOnPreparedListener(mp -> videoView.start());
        return videoView;
    }
}
