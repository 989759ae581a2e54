/*
 * Shows one voice clip as a clickable bubble whose width grows with the clip length and whose icon
 * switches between a loading view, a still frame and a frame animation. initData reads the Media
 * state and times, registers the view with MediaUtil when it is the active clip in state 4, sets
 * the time text and width, and then picks the icon state. The MediaViewProtocol methods let a
 * caller switch the icon state, the time text and visibility later without rebinding.
 */
package com.dratetia.support.clchelunhelper.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.support.clchelunhelper.R;
import com.dratetia.support.clchelunhelper.utils.TextFormatUtil;
import com.dratetia.support.clutils.utils.DipUtils;
import com.branonex.libries.send.model.Media;

/**
 * 语音播放View
 */
public class ForumVoiceView extends RelativeLayout implements MediaViewProtocol{
    /**
     * Loaded once in init and shared by every startAnim and stopAnim call on this view.
     */
    AnimationDrawable animationDrawable;
    private View mainView;
    private ImageView voicePlayer;
    private View loadingView;
    public TextView voiceTimeView;
    // view可显示的item，可以作为强引用，不被回收
    private boolean isStrongRef;
    /**
     * mHeight holds the height from the latest onMeasure pass; minWidth is the 70dp floor of the
     * bubble width, in pixels.
     */
    public int mHeight, minWidth;
    private Media mMedia;
    private String viewId;

    public ForumVoiceView(Context context) {
        super(context);
        init(context);
    }

    public ForumVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns this view itself, so mainView is the
        // ForumVoiceView and hiding it hides the whole bubble.
        mainView = LayoutInflater.from(context).inflate(R.layout.ch_row_media_view_item, this, true);
        voicePlayer = mainView.findViewById(R.id.voice_player);
        loadingView = mainView.findViewById(R.id.loading_voice);
        voiceTimeView = mainView.findViewById(R.id.voice_time);
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ch_anima_voice_player);
        setBackgroundResource(R.drawable.ch_voice_player_bg);
        minWidth =  DipUtils.dip2px(70);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
    }

    /**
     * 初始化数据，加载View
     */
    public void initData(int position, Media media, MediaUtil mediaUtil) {
        // A null media leaves the view and the previous mMedia exactly as they were.
        if (media == null) {
            return;
        }
        mMedia = media;
        // Only the active clip in state 4 shows the running tempTime; every other case shows the
        // full sound_time.
        if (mMedia.getState() == 4 && mediaUtil.isCurrentView(media, this)) {
            mediaUtil.setCurrentMediaView(this);
            int recordingLength = TextFormatUtil.formatVoiceTime(mMedia.getTempTime());
            voiceTimeView.setText(recordingLength + "″");
        } else {
            int recordingLength = TextFormatUtil.formatVoiceTime(mMedia.getSound_time());
            voiceTimeView.setText(recordingLength + "″");
        }
        // Width always follows the full sound_time, so the bubble keeps its size while the active
        // clip's shown time changes.
        handleVoiceWidth(TextFormatUtil.formatVoiceTime(mMedia.getSound_time()), getResources().getDisplayMetrics().widthPixels);
        // States 0, 2 and 3 show the still icon, 1 shows the loading view, and 4 animates only for
        // the active clip; any other state falls back to the still icon.
        if (media.getState() == 3 || media.getState() == 0 || media.getState() == 2) {
            stopAnim();
            showMedia();
        } else if (media.getState() == 1) {
            stopAnim();
            showLoading();
        } else if (mMedia.getState() == 4 && mediaUtil.isCurrentView(media, this)) {
            mediaUtil.setCurrentMediaView(this);
            showMedia();
            startAnim();
        } else {
            stopAnim();
            showMedia();
        }
    }
    /**
     * 显示加载状态
     */
    @Override
    public void showLoading() {
        voicePlayer.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * 显示播放音频图标
     */
    @Override
    public void showMedia() {
        voicePlayer.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    @Override
    public void startAnim() {
        voicePlayer.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    @Override
    public void stopAnim() {
        // The still frame replaces the animation before it stops, so the icon does not stay on a
        // mid-animation frame.
        voicePlayer.setImageResource(R.drawable.ch_bottle_receiver_voice_node_playing003);
        animationDrawable.stop();
    }

    @Override
    public void setVoiceTime(int tempTime) {
        voiceTimeView.setText(String.format("%d”", tempTime));
    }

    public Media getMedia() {
        return mMedia;
    }

    /**
     * 设置View显示状态
     */
    @Override
    public void showVisible(int visible) {
        setVisibility(visible);
    }

    /**
     * View 是否被强引用
     */
    @Override
    public boolean isStrongRef() {
        return isStrongRef;
    }


    /**
     *  设置View 是否被强引用 如果View 不是当前正在播放的View，都做为弱引用处理。
     */
    public void setStrongRef(boolean isStrongRef) {
        this.isStrongRef = isStrongRef;
    }

    public String getViewId() {
        // Falls back to the identity hash as text when no id or an empty id was set, so a
        // non-empty id is always returned.
        if (TextUtils.isEmpty(viewId)) {
            return String.valueOf(hashCode());
        }
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }


    /**
     * Width is minWidth plus 2dp per unit of length: for length 10 that is 70dp + 20dp = 90dp in
     * pixels. Above the screen width it is clamped to two thirds of the screen minus 20dp, e.g.
     * 720px minus 20dp on a 1080px screen. Length 0 hides the view instead. getLayoutParams must
     * not be null, so the view needs layout params before a non-zero length arrives.
     */
    private void handleVoiceWidth(int length, int screenWidth) {
        if (length == 0) {
            mainView.setVisibility(View.GONE);
        } else {
            mainView.setVisibility(View.VISIBLE);
            int voiceViewWidth = minWidth+ length * DipUtils.dip2px(2);
            int voiceWidth = voiceViewWidth;
            if (voiceViewWidth > screenWidth) {
                voiceWidth = screenWidth * 2 / 3 - DipUtils.dip2px(20);
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = voiceWidth;
            setLayoutParams(params);
        }

    }
}
