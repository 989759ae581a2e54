/*
 * Plays one video full screen from a URL passed as the "url" extra and closes at once when that
 * URL is empty. init derives a cover image URL and a buffer value from the video URL and hands all
 * three to the player. Configuration changes go to the player, and the window switches between
 * full-screen and status-bar modes to match the orientation. The player is released in onDestroy.
 */
package com.dratetia.libraries.clcommunity.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.utils.VideoUtils;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;

/**
 * 全屏视频播放
 */
public class FullScreenVideoPlayerActivity extends BaseActivity {

    ClVideoPlayerView videoPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_activity_full_screen_video_layout;
    }

    public static void start(Context context, String videoUrl){
        Intent intent = new Intent(context, FullScreenVideoPlayerActivity.class);
        intent.putExtra("url", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        videoPlayer = findViewById(R.id.player_video);

        final String videoUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        // String.replace changes every ".mp4", so "v/a.mp4" gives "v/a.jpg"; a URL without ".mp4"
        // is used unchanged as the cover.
        String coverUrl = videoUrl.replace(".mp4", ".jpg");

        // Stays 0 when parseVideoInfo returns null or an empty array, or when its first element
        // cannot be parsed.
        int bufferCount = 0;
        String[] detail = VideoUtils.parseVideoInfo(videoUrl);
        if (detail != null && detail.length > 0) {
            try {
                // The first parsed field is scaled by 1000, so "5" gives 5000; a non-numeric or
                // null field throws and falls back to 0.
                bufferCount = Integer.valueOf(detail[0]) * 1000;
            } catch (Throwable t) {
                bufferCount = 0;
            }
        }

        videoPlayer.setUp(videoUrl, coverUrl, bufferCount, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            videoPlayer.configurationChanged(newConfig);
        }

        // Landscape sets only the FULLSCREEN bit and hides the status bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setFlags(value, mask) writes only the bits in the mask, so this turns on
                // translucent status and clears both FULLSCREEN and FORCE_NOT_FULLSCREEN.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                // Older versions have no translucent status flag, so FORCE_NOT_FULLSCREEN is set
                // instead, and it overrides the FULLSCREEN bit left from landscape.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an init that stopped early.
        if (videoPlayer != null) {
            videoPlayer.releaseAll();
        }
    }

    @Override
    public void onClick(@NonNull View v) {

    }
}
