/*
 * Shows an explanation text beside a countdown ring and drives the ring with a one-second Handler
 * loop. setTime posts a message that carries the remaining seconds. Each handled message updates
 * the ring's progress and label, then reposts itself after 1000 ms with the value less one. When
 * the value reaches zero, the ring shows it and the registered listener is told that the countdown
 * has finished. stop removes pending ticks and runs before each new start and on detach, so at
 * most one loop is pending.
 */
package com.dratetia.support.clanswer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dratetia.support.clanswer.AnswerLogger;
import com.dratetia.support.clanswer.R;

public class CLAnswerExplainView extends LinearLayout {

    /**
     * setMaxTime also passes this value to the ring as its total, which sets the arc's full sweep.
     */
    public int maxTime = 15;
    public CLAnswerCircleProgressView circleProgressView;
    public TextView explainTv;
    private static final int REQ_WHAT = 10002;

    private OnTimeCountDownFinishListener listener;

    public CLAnswerExplainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.clanswer_widget_explain_view_layout, this);
        circleProgressView = findViewById(R.id.clanswer_circle_progress_view);
        explainTv = findViewById(R.id.clanswer_tv_question_explain);
    }


    /**
     * 开始答题倒计时
     *
     * @param nowRemainTime 这次答题倒计时时长：秒
     */
    private void start(int nowRemainTime) {
        AnswerLogger.e("ccm=======注解开始倒计时======");
        // Clearing pending ticks first keeps an earlier countdown from running alongside the new
        // one.
        stop();
        Message message = Message.obtain();
        message.what = REQ_WHAT;
        message.arg1 = nowRemainTime;
        // The first tick is sent without delay, so it shows the full time. setTime(3) makes the
        // ring read 3, 2 and 1 a second apart, then 0 with the listener call about three seconds
        // after the start.
        mHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Each message carries its own remaining value, so the loop needs no counter field.
            int remainTime = msg.arg1;
            switch (msg.what) {
                case REQ_WHAT:
                    if (remainTime > 0) {
                        AnswerLogger.e("ccm=======注解开始倒计时======" + remainTime);
                        if (circleProgressView != null) {
                            circleProgressView.setProgress(remainTime);
                            circleProgressView.setText("" + remainTime);
                        }
                        remainTime--;
                        Message message = Message.obtain();
                        message.what = REQ_WHAT;
                        message.arg1 = remainTime;
                        mHandler.sendMessageDelayed(message, 1000);
                    } else {
                        AnswerLogger.e("ccm=======注解倒计时完成======" + remainTime);
                        if (circleProgressView != null) {
                            circleProgressView.setProgress(remainTime);
                            circleProgressView.setText("" + remainTime);
                        }
                        if (listener != null) {
                            listener.timeCountDownFinish();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * 停止答题倒计时
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeMessages(REQ_WHAT);
        }
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        if (circleProgressView != null) {
            circleProgressView.setTotal(maxTime);
        }
    }

    public void setOnTimeCountDownFinishListener(OnTimeCountDownFinishListener listener) {
        this.listener = listener;
    }

    /**
     * start only posts the first tick, so the calls below run before that tick is handled.
     * setStartTime comes before setProgress so the ring treats this value as the start and does
     * not animate from one above it. Its animation is still running when the first tick calls
     * setProgress with the same value, so the ring drops that call.
     */
    public void setTime(int time) {
        start(time);
        circleProgressView.setText("" + time);
        circleProgressView.setStartTime(time);
        circleProgressView.setProgress(time);
    }

    public void setExplain(String content) {
        explainTv.setText(content);
    }


    public interface OnTimeCountDownFinishListener {
        void timeCountDownFinish();
    }
}
