/*
 * A rounded, flat card that shows a cover image over an embedded video player until playback
 * begins. initView inflates the player layout into the card and registers a listener whose start
 * callback hides the cover. setSource shows the cover and loads its image only while the player is
 * idle. It hands the player a new URL only when that URL is non-empty and differs from the last
 * one given.
 */
package cn.branonex.drivingtest.ui.homelive.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;

import com.blankj.utilcode.util.SizeUtils;
import com.dratetia.support.clmedia.video.ClSimpleVideoView;

/**
 * 视频播放器，包含封面
 */
public class PlayerFrameLayout extends CardView {

    private ClSimpleVideoView videoView;
    private ImageView coverView;
    /**
     * Last URL passed to the player; setSource compares against it so repeated calls with the same
     * URL do not reload the video.
     */
    private String videoUrl;

    public PlayerFrameLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public PlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setCardElevation(0);
        setMaxCardElevation(0f);
        setRadius(SizeUtils.dp2px(10f));

        // Passing this as the root attaches the inflated layout to the card, so both the player
        // and the cover are found among the card's own children below.
        View.inflate(getContext(), R.layout.widget_exo_pure_player, this);
        videoView = findViewById(R.id.exo_pure_player);
        videoView.setVideoListener(new ClSimpleVideoView.VideoListener() {
            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoStart() {
                // The listener is registered before coverView is looked up, so a start event
                // arriving before that lookup would see null here.
                if (coverView != null) {
                    coverView.setVisibility(GONE);
                }
            }

            @Override
            public void onVideoProgress(long pos, long buffer, long total) {

            }

            @Override
            public void onVideoError() {

            }
        });
        coverView = this.findViewById(R.id.iv_exo_pure_player_cover);
    }

    public void setSource(String videoUrl, String coverUrl) {
        if (!videoView.isPlaying()) {
            // 只有播放器不在播放状态，才设置封面
            coverView.setVisibility(VISIBLE);
            GlideImageLoader.getInstance().displayImage(getContext(), coverUrl, coverView, false, R.drawable.live_cover_placeholder, R.drawable.live_cover_placeholder);
        }
        // An empty URL is ignored and the current video is kept; e.g. calling twice with "a.mp4"
        // sets the player only once.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.equals(videoUrl, this.videoUrl)) {
            this.videoUrl = videoUrl;
            videoView.setVideoUrl(videoUrl);
        }
    }
}
