/*
 * Shows a one-second-per-step countdown as a scaling number image, then notifies a listener when
 * it reaches zero. start() shows the first image and posts a message to the Handler, whose arg1
 * carries the remaining count. Each handled message shows that count's drawable, plays a
 * shrink-to-normal animation and reposts itself with count minus one after 1000 ms. When the count
 * reaches zero the listener fires once. Detaching removes pending messages, cancels both
 * animations and drops the listener.
 */
package com.dratetia.support.clanswer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.utils.DisplayUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

public class TenSecondsCountDownView extends LinearLayout {

    private final static int REQ_WHAT = 1;
    private final static int MAX_SECOND = 10;

    private int maxSeconds = MAX_SECOND;

    private ImageView ivCountDown;
    private ScaleAnimation scaleAnimation;
    private ScaleAnimation scaleAnimation2;
    private OnCountDownFinishListener listener;

    public TenSecondsCountDownView(Context context) {
        super(context);
        init(context);
    }

    public TenSecondsCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TenSecondsCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnCountDownFinishListener {
        void countDownFinish();
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.clanswer_layout_tensecondscountdown, this);
        ivCountDown = findViewById(R.id.iv_seconds);
        // Start scale is screen width divided by 173dp in pixels. For example, a 1080 px wide
        // screen at density 3 gives 1080 / 519 ≈ 2.08, and each animation shrinks from there to 1
        // about the image centre.
        float scale = DisplayUtils.getScreenWidth(context) * 1.0f / DensityUtils.dpToPx(173.0f);

        scaleAnimation = new ScaleAnimation(scale, 1f, scale, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        // The second animation starts 1.4 times larger than the first, about 2.91 in the example
        // above.
        scale = scale * 1.4f;
        scaleAnimation2 = new ScaleAnimation(scale, 1f, scale, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(1000);
    }

    /**
     * Counts outside 1 to 10 keep the number10 drawable, so start(15) shows the 10 image for
     * counts 15 through 11.
     */
    private void setResId(int count) {
        int resId = R.drawable.clanswer_countdown_number10;
        switch (count) {
            case 10:
                resId = R.drawable.clanswer_countdown_number10;
                break;
            case 9:
                resId = R.drawable.clanswer_countdown_number9;
                break;
            case 8:
                resId = R.drawable.clanswer_countdown_number8;
                break;
            case 7:
                resId = R.drawable.clanswer_countdown_number7;
                break;
            case 6:
                resId = R.drawable.clanswer_countdown_number6;
                break;
            case 5:
                resId = R.drawable.clanswer_countdown_number5;
                break;
            case 4:
                resId = R.drawable.clanswer_countdown_number4;
                break;
            case 3:
                resId = R.drawable.clanswer_countdown_number3;
                break;
            case 2:
                resId = R.drawable.clanswer_countdown_number2;
                break;
            case 1:
                resId = R.drawable.clanswer_countdown_number1;
                break;
            default:
                break;
        }
        if (ivCountDown != null) {
            ivCountDown.setImageResource(resId);
        }
    }

    /**
     * Dropping queued REQ_WHAT messages stops the chain, because each step is only scheduled by
     * the step before it.
     */
    private void stop() {
        if (mHandler != null) {
            mHandler.removeMessages(REQ_WHAT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        // The fields are nulled, so a countdown started after detaching runs without animation. It
        // also gives no callback unless a listener is set again.
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }
        if (scaleAnimation2 != null) {
            scaleAnimation2.cancel();
            scaleAnimation2 = null;
        }
        if (listener != null) {
            listener = null;
        }
        super.onDetachedFromWindow();
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            int count = msg.arg1;
            switch (msg.what) {
                case REQ_WHAT:

                    // The callback runs only on the message whose count is zero or less, after
                    // which no further message is posted.
                    if (count > 0) {

                        setResId(count);

                        // Compares against the constant 10, not maxSeconds, so start(5) uses the
                        // larger second animation on every step.
                        if (count == MAX_SECOND) {
                            if (scaleAnimation != null && ivCountDown != null) {
                                ivCountDown.startAnimation(scaleAnimation);
                            }
                        } else {
                            if (scaleAnimation2 != null && ivCountDown != null) {
                                ivCountDown.startAnimation(scaleAnimation2);
                            }
                        }

                        count--;
                        Message message = Message.obtain();
                        message.what = REQ_WHAT;
                        message.arg1 = count;

                        sendMessageDelayed(message, 1000);
                    } else {
                        if (listener != null) {
                            listener.countDownFinish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * stop() comes first so a repeated call does not leave two self-reposting chains running at
     * once. A max of zero or below makes the first handled message call the listener straight
     * away.
     */
    public void start(int max) {
        this.maxSeconds = max;

        stop();

        setResId(max);
        Message message = Message.obtain();
        // The literal 1 equals REQ_WHAT, which the handler's switch matches.
        message.what = 1;
        message.arg1 = maxSeconds;
        // Sent without delay, so the first step runs on the next loop pass and shows max again
        // with its animation.
        mHandler.sendMessage(message);
    }
}
