package cn.branonex.wzsearch.ui.tab_forum.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.forum.Media;

import java.io.IOException;

/**
 * Voice clip of a post in a list: a bubble with the clip's length; a tap plays the clip, a second
 * tap stops it.
 */
public class ForumVoiceView extends AppCompatTextView {

    private Media media;
    private MediaPlayer player;

    public ForumVoiceView(Context context) {
        this(context, null);
    }

    public ForumVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding * 3, padding / 2);
        setBackgroundResource(R.drawable.ui2_selected_bg);
        setOnClickListener(v -> toggle());
    }

    /** Shows the clip; none hides the bubble. */
    public void setMedia(Media media) {
        stop();
        this.media = media;
        if (media == null || media.getUrl() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText("▶ " + media.getVoiceTime() + "\"");
    }

    private void toggle() {
        if (player != null) {
            stop();
            return;
        }
        if (media == null || media.getUrl() == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(media.getUrl());
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> stop());
            player.prepareAsync();
            setText("■ " + media.getVoiceTime() + "\"");
        } catch (IOException | RuntimeException e) {
            stop();
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (media != null) {
            setText("▶ " + media.getVoiceTime() + "\"");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /** Ties the view to the reply it shows the clip of. */
    public void setViewId(String id) {
        setTag(id);
    }
}
