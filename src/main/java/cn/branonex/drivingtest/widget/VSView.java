/*
 * Shows a countdown over a two-colour ring: startCountdown shows the start value, then a Handler
 * ticks every 750 ms, showing each number with a pulse animation and then GO with a fade-and-grow
 * animation before calling the listener. The remaining count travels in each message's arg1, so no
 * counter field is shared between ticks. Detaching from the window stops pending ticks, cancels
 * both animations and drops the listener.
 */
package cn.branonex.drivingtest.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.R;

public class VSView extends LinearLayout {

    public VSView(Context context) {
        super(context);
        initView(context, null);
    }

    public VSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public VSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = 21)
    public VSView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        // Reads the optional vsText attribute; with no attrs it yields null and the layout's own
        // text stays.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.t4);
        String text = typedArray.getString(R.styleable.t4_vsText);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_vs, this);
        textView = findViewById(R.id.tvText);
        ringView = findViewById(R.id.twoColorRingView);

        if (!TextUtils.isEmpty(text)) textView.setText(text);

        // Pulse for numbers: grows to 1.5 times about the centre over 750 ms, the same as the tick
        // delay.
        scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(750L);

        animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // This local shadows the field: the 10 times scale belongs only to the GO set, while the
        // field keeps the 1.5 times pulse.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 10.0f, 1.0f, 10.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(750L);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;
            int countdown = msg.arg1;
            switch (msg.what) {
                case MSG_TICK:
                    if (countdown >= 0) {
                        if (countdown > 0) {
                            VSView.this.setText(countdown + "");
                            if (scaleAnimation != null && VSView.this != null) {
                                VSView.this.startAnimation(scaleAnimation);
                            }
                        } else {
                            VSView.this.setText("GO");
                            if (animationSet != null && VSView.this != null) {
                                VSView.this.startAnimation(animationSet);
                            }
                        }
                        countdown -= 1;
                        Message message = Message.obtain();
                        message.what = MSG_TICK;
                        message.arg1 = countdown;
                        // Each tick queues the next one with the lowered value, so removing
                        // MSG_TICK messages stops the loop.
                        handler.sendMessageDelayed(message, 750L);
                    } else {
                        if (goListener != null) goListener.onCountdownFinished();
                    }
                    break;
                default:
            }
        }
    };

    private static final int MSG_TICK = 1;
    private TextView textView;
    private TwoColorRingView ringView;
    /**
     * Start value; nothing shown here changes it.
     */
    private int countdownStart = 3;
    private ScaleAnimation scaleAnimation;
    private AnimationSet animationSet;
    private CountdownListener goListener;

    public void setGoListener(CountdownListener goListener) {
        this.goListener = goListener;
    }

    public void setText(String defText) {
        textView.setText(defText);
    }

    /**
     * 设置textview字体大小
     */
    public void setTextSize(int textSize) {
        // Setting the trimmed text again drops leading and trailing spaces; empty text is left
        // alone.
        textView.setTextSize(textSize);
        String trimmedText = textView.getText().toString().trim();
        if (!TextUtils.isEmpty(trimmedText)) {
            textView.setText(trimmedText);
        }
    }

    private void cancelTicks() {
        if (handler != null) {
            handler.removeMessages(MSG_TICK);
        }
    }

    /**
     * Clears any running loop first so two countdowns never interleave; the first tick is sent
     * without delay and shows the start value again with its pulse.
     */
    public void startCountdown() {
        cancelTicks();
        if (textView != null) {
            textView.setText(countdownStart+"");
        }
        Message msg = Message.obtain();
        msg.what = MSG_TICK;
        msg.arg1 = countdownStart;
        handler.sendMessage(msg);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTicks();
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }
        if (animationSet != null) {
            animationSet.cancel();
            animationSet = null;
        }
        if (goListener != null) {
            goListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called once per countdown, one tick after GO is shown.
     */
    public interface CountdownListener {
        void onCountdownFinished();
    }

}
