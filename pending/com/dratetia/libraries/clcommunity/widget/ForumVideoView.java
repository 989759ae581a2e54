/*
 * Plays a forum post's video in a 4:3 box with a cover image, start button and loading indicator
 * drawn over it. setVideo or setVideoWithCover stores the path, topic id and optional cover, then
 * loadCover shows a cover and starts playback. While attached, a scroll listener starts playback
 * when the view is on screen and releases the player when it is not. Hiding the view pauses it,
 * and detaching releases it. Tapping the cover or start button replays from the start, and tapping
 * the playing video opens FullScreenPlayerActivity.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.stat.EventTracker;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clmedia.video.ClVideoView;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.branonex.libries.topic.FullScreenPlayerActivity;

import java.io.File;

public class ForumVideoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Registered on the view tree only while attached. It is never reassigned, so the null checks
     * below always pass.
     */
    VideoScrollListener scrollListener = new VideoScrollListener();

    private ImageView coverImage;
    private View startButton;
    private View loadingView;
    private ClVideoView videoView;

    public ForumVideoView(Context context) {
        this(context, null);
    }

    public ForumVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.clcom_forum_video_view_layout,this);
        coverImage = findViewById(R.id.short_video_control_img);
        startButton = findViewById(R.id.short_video_control_start);
        loadingView = findViewById(R.id.short_video_control_loading);
        videoView = findViewById(R.id.video_control_video_view);
        // The overlay follows player state: start hides loading, cover and button; buffering shows
        // loading and hides the button; stop and end bring back the cover and button.
        videoView.registerListener(new ClVideoView.Listener() {

            @Override
            public void onVideoStart() { 
                loadingView.setVisibility(GONE);
                coverImage.setVisibility(GONE);
                startButton.setVisibility(GONE);
            }

            @Override
            public void onVideoStop() {
                startButton.setVisibility(VISIBLE);
                coverImage.setVisibility(VISIBLE);
            }

            @Override
            public void onBuffering() {
                loadingView.setVisibility(VISIBLE);
                startButton.setVisibility(GONE);
            }

            @Override
            public void onVideoEnd() {
                startButton.setVisibility(VISIBLE);
                coverImage.setVisibility(VISIBLE);
                
            }

            @Override
            public void onPlayProgress(long position, long duration, long secondDuration) {
            }

        });
        bindClicks();
    }

    private String videoPath;
    private String coverUrl;
    private String tid;

    /**
     * coverUrl is cleared here, so a cover set by an earlier setVideoWithCover is not reused for
     * this path.
     */
    public void setVideo(String url, String tid,int position) {
        this.videoPath = url;
        this.tid = tid;
        this.coverUrl = null;
        loadCover();
    }

    /**
     * An empty cover falls back to the image path that loadCover derives from the video URL.
     */
    public void setVideoWithCover(String path,String cover,String tid,int position){
        this.videoPath = path;
        this.tid = tid;
        this.coverUrl = cover;
        loadCover();
    }


    /**
     * Does nothing for an empty path. Otherwise it starts playback at once, without waiting for
     * the view to be on screen.
     */
    public void loadCover() {
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                // Without a cover, every ".mp4" in the URL becomes ".jpg", for example "v/a.mp4"
                // gives "v/a.jpg".
                String coverPath = TextUtils.isEmpty(coverUrl) ?  videoPath.replace(".mp4", ".jpg") : coverUrl;
                ImageLoader.displayImage(coverImage.getContext(),
                        new ImageConfig.Builder().url(coverPath).into(coverImage).placeholder(new ColorDrawable(0xffe9e9e9)).build());
            } else {
                // Any path that is not http or https is treated as a local file, and Glide decodes
                // the cover from it.
                Uri uri = Uri.fromFile(new File(videoPath));
                Glide.with(getContext()).load(uri).asBitmap().centerCrop().into(coverImage);
            }
            startPlayback();
        }
    }

    private void bindClicks() {
        coverImage.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is used as given and height is forced to three quarters of it, for example 1080
        // gives 810.
        final int height = (int) (width / 4.0f * 3);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollListener != null) {
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        release();
    }

    public void release() {
        videoView.releaseAll();
    }

    /**
     * An initialised player is only resumed. Otherwise the path is loaded, and the video view is
     * registered for clicks here, which makes it open full screen.
     */
    private void startPlayback() {
        if(videoView.isMediaInit()){
            resumePlayback();
        }else{
            videoView.playVideo(videoPath);
            videoView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == startButton || view == coverImage) {

            EventTracker.StatHelper.onEvent(getContext(), getContext().getResources().getString(R.string.clcom_stat_video), "3G/4G下手动播放");
            // Rewinds to 0 before resuming, so a manual tap always replays from the start.
            videoView.seekToTime(0);
            resumePlayback();
        } else if (view == videoView) {
            Intent intent = new Intent(getContext(), FullScreenPlayerActivity.class);
            intent.putExtra("path", videoPath);
            intent.putExtra("show", true);
            intent.putExtra("tid", tid);
            getContext().startActivity(intent);
        }
    }

    private void resumePlayback() {
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only hiding pauses. Becoming VISIBLE again does not restart playback.
        if (visibility == INVISIBLE || visibility == GONE) {
            videoView.pause();
        }
    }

    /**
     * 判断视频是否在屏幕可视区域
     */
    private boolean isOnScreen() {

        // Only the top-left corner is tested, in window coordinates, against display size. A view
        // whose top has scrolled above the window therefore counts as off screen even while part
        // of it shows.
        int[] location = new int[2];
        this.getLocationInWindow(location);

        if (location[0] >= 0 && location[1] >= 0
                && location[0] <= AndroidUtils.getDisplayWidth(getContext())
                && location[1] <= AndroidUtils.getDisplayHeight(getContext())) {
            if (!TextUtils.isEmpty(videoPath)) {
                return true;
            }
        }
        return false;
    }

    class VideoScrollListener implements ViewTreeObserver.OnScrollChangedListener {

        @Override
        public void onScrollChanged() {
            if (isOnScreen()) {
                startPlayback();
            } else {
                // Releasing means the next on-screen scroll goes through startPlayback, which
                // loads the path again if the player is no longer initialised.
                if (videoPath != null) {
                    release();
                }
            }
        }
    }


}
