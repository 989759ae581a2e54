package cn.branonex.drivingtest.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * The play page's controls over {@link LiveVideoView}: back, play/pause, like, bullets on/off and
 * fullscreen, plus an error view that retries.
 */
public abstract class MediaController extends FrameLayout {

    /** What the controls hand to the screen. */
    public interface ControllerListener {
        void onVideoBack();

        void onVideoLike();

        void onVideoBullet(boolean enable);
    }

    protected LiveVideoView player;
    protected ControllerListener controllerListener;
    protected final TextView playButton;
    protected final TextView likeText;
    protected final TextView bulletButton;
    protected final TextView desText;
    protected final View errorView;
    private boolean bullet;

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_media_controller, this);
        playButton = findViewById(R.id.mc_play);
        likeText = findViewById(R.id.mc_like);
        bulletButton = findViewById(R.id.mc_bullet);
        desText = findViewById(R.id.mc_des);
        errorView = findViewById(R.id.mc_error);
        findViewById(R.id.mc_back).setOnClickListener(v -> {
            if (controllerListener != null) {
                controllerListener.onVideoBack();
            }
        });
        playButton.setOnClickListener(v -> {
            if (player != null && player.isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        likeText.setOnClickListener(v -> {
            if (controllerListener != null) {
                controllerListener.onVideoLike();
            }
        });
        bulletButton.setOnClickListener(v -> {
            setBullet(!bullet);
            if (controllerListener != null) {
                controllerListener.onVideoBullet(bullet);
            }
        });
        findViewById(R.id.mc_fullscreen).setOnClickListener(v -> {
            if (player != null) {
                player.setFullscreen(!player.isFullscreen());
            }
        });
    }

    public void setMediaPlayer(LiveVideoView player) {
        this.player = player;
    }

    public void setControllerListener(ControllerListener listener) {
        this.controllerListener = listener;
    }

    public void setOnErrorViewClick(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    /** Plays from where the player stands; without a video address it shows the error view. */
    public void start() {
        if (player == null) {
            return;
        }
        if (!player.hasSource()) {
            errorView.setVisibility(VISIBLE);
            return;
        }
        errorView.setVisibility(GONE);
        player.start();
        playButton.setText("暂停");
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
        playButton.setText("播放");
    }

    public void setLikeText(String text) {
        likeText.setText(text);
    }

    public void setBullet(boolean enable) {
        bullet = enable;
        bulletButton.setSelected(enable);
        bulletButton.setText(enable ? "弹幕开" : "弹幕关");
    }
}
