package cn.branonex.drivingtest.widget.video.videolibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

import com.bumptech.glide.Glide;

/**
 * Video player with the usual controls: a cover image and title before playing, a play/pause
 * button, and a full-screen switch.
 */
public class VideoPlayerStandard extends VideoPlayer {

    private final ImageView coverView;
    private final TextView titleView;
    private final TextView playButton;
    private final TextView fullscreenButton;

    public VideoPlayerStandard(Context context) {
        this(context, null);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_player_standard, this, true);
        coverView = findViewById(R.id.video_player_cover);
        titleView = findViewById(R.id.video_player_title);
        playButton = findViewById(R.id.video_player_play);
        fullscreenButton = findViewById(R.id.video_player_fullscreen);
        playButton.setOnClickListener(v -> onPlayClick());
        fullscreenButton.setOnClickListener(v -> {
            if (isFullscreen()) {
                exitFullscreen();
            } else {
                enterFullscreen();
            }
        });
        onStateChanged(currentState);
    }

    private void onPlayClick() {
        if (currentState == STATE_PLAYING) {
            pauseVideo();
        } else if (currentState == STATE_PAUSED) {
            resumeVideo();
        } else if (currentState != STATE_PREPARING) {
            startVideo(0);
        }
    }

    /** Shows a cover image until the video plays. */
    public void setCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(getContext()).load(coverUrl).into(coverView);
        } else {
            coverView.setImageDrawable(null);
        }
    }

    @Override
    protected void onSetUp() {
        titleView.setText(title);
    }

    @Override
    protected void onStateChanged(int state) {
        if (coverView == null) {
            return;
        }
        boolean showCover = state == STATE_IDLE || state == STATE_COMPLETE;
        coverView.setVisibility(showCover ? View.VISIBLE : View.GONE);
        titleView.setVisibility(showCover || isFullscreen() ? View.VISIBLE : View.GONE);
        playButton.setText(state == STATE_PLAYING ? "暂停" : state == STATE_PREPARING ? "加载中" : "播放");
        fullscreenButton.setText(isFullscreen() ? "退出全屏" : "全屏");
    }
}
