package com.dratetia.support.clmedia.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Locale;

/**
 * The libraries' video player: the video's cover with its length and a play button; a tap on it
 * plays the video (ExoPlayer) in the view, another tap pauses or goes on.
 */
public class ClVideoPlayerView extends FrameLayout {
    private final TextureView textureView;
    private final ImageView cover;
    private final TextView playButton;
    private final TextView length;

    private String url;
    private SimpleExoPlayer player;

    public ClVideoPlayerView(Context context) {
        this(context, null);
    }

    public ClVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new TextView(context);
        playButton.setText("播放");
        playButton.setTextColor(Color.WHITE);
        playButton.setTextSize(16);
        playButton.setGravity(Gravity.CENTER);
        playButton.setBackgroundColor(0x99000000);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        playButton.setPadding(pad * 2, pad, pad * 2, pad);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        length = new TextView(context);
        length.setTextColor(Color.WHITE);
        length.setPadding(pad, pad, pad, pad);
        addView(length, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        playButton.setOnClickListener(v -> togglePlay());
    }

    /** The video to play, its cover picture and length (ms, 0 when not known); autoPlay starts it at once. */
    public void setUp(String url, String coverUrl, int durationMs, boolean autoPlay) {
        releaseAll();
        cover.setVisibility(VISIBLE);
        playButton.setText("播放");
        playButton.setAlpha(1f);
        this.url = url;
        Glide.with(getContext()).load(coverUrl).into(cover);
        if (durationMs > 0) {
            int seconds = durationMs / 1000;
            length.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        } else {
            length.setText("");
        }
        if (autoPlay) {
            togglePlay();
        }
    }

    private void togglePlay() {
        if (url == null) {
            return;
        }
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.setVideoTextureView(textureView);
            player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
            player.prepare();
        }
        boolean play = !player.getPlayWhenReady();
        player.setPlayWhenReady(play);
        cover.setVisibility(play ? GONE : VISIBLE);
        playButton.setText(play ? "暂停" : "播放");
        playButton.setAlpha(play ? 0.4f : 1f);
    }

    /** The screen turned: the player fills it either way, and the length shows only upright. */
    public void configurationChanged(Configuration config) {
        length.setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    /** Stops and lets go of the player. */
    public void releaseAll() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
