/*
 * Shows one answer status at a time (wrong, right, spectating, time out, player out), picked from
 * an inflated layout. Every public status method calls resetAllStatusViews first to hide all five,
 * then makes one visible. All of them except the spectating ones add a scale-in animation. The
 * Translate variants also shake that view sideways and report the end of the shake through
 * AnimationEndListener.
 */
package com.dratetia.support.clanswer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.utils.animation.AnimationListener;
import com.dratetia.support.clanswer.utils.animation.ViewAnimator;

public class CLAnswerStatusView extends FrameLayout {

    private TextView timeOutTv;
    private TextView playerOut;
    private TextView surroundTv;
    private LinearLayout llAnswerWrong;
    private LinearLayout llAnswerRight;
    /**
     * Latest scale animation, kept so it can be cancelled when the next one starts; this keeps
     * only one scale-in running at a time.
     */
    private ViewAnimator preViewAnimator;

    public CLAnswerStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.clanswer_layout_status_view, this);
        llAnswerWrong = findViewById(R.id.clanswer_ll_answer_wrong);
        llAnswerRight = findViewById(R.id.clanswer_ll_answer_right);
        surroundTv = findViewById(R.id.clanswer_tv_surround_watch);
        timeOutTv = findViewById(R.id.clanswer_tv_time_out);
        playerOut = findViewById(R.id.clanswer_tv_player_out);
    }

    /**
     * 缩放显示视图，先取消上一个缩放动画
     */
    private void startViewScaleAnimation(View view) {
        if (preViewAnimator != null) preViewAnimator.cancel();
        preViewAnimator = ViewAnimator.animate(view).scale(0f, 1f).duration(300).start();
    }

    /**
     * 左右抖动视图，结束后回调listener
     */
    private void startViewTranslateAnimation(final View view, final AnimationEndListener listener) {
        // Keyframe offsets decay in size and end at 0, so the view shakes over 500 ms and settles
        // back in place.
        ViewAnimator.animate(view).translationX(0, 25, -25, 25, -25, 15, -15, 6,
                -6, 0).duration(500).start().onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                // The listener may be null, in which case the end of the shake is ignored.
                if (listener != null)
                    listener.onStop(view);
            }
        });
    }

    /**
     * 选手出局
     */
    public void answerOut() {
        resetAllStatusViews();
        playerOut.setVisibility(View.VISIBLE);
        startViewScaleAnimation(playerOut);
    }

    /**
     * 选手出局
     */
    public void answerOutTranslate(AnimationEndListener listener) {
        answerOut();
        // The scale-in started by answerOut and this shake run on the same view at the same time.
        startViewTranslateAnimation(playerOut, listener);
    }

    /**
     * 答题正确
     */
    public void answerRight() {
        resetAllStatusViews();
        llAnswerRight.setVisibility(View.VISIBLE);
        startViewScaleAnimation(llAnswerRight);
    }

    /**
     * 观众围观
     */
    public void answerSuround() {
        resetAllStatusViews();
        // Unlike the other states, this one appears without a scale-in.
        surroundTv.setVisibility(View.VISIBLE);
    }

    /**
     * 观众围观
     */
    public void answerSurroundTranslate(AnimationEndListener listener) {
        answerSuround();
        // Shows the spectating view without scaling, then shakes it.
        startViewTranslateAnimation(surroundTv, listener);
    }

    /**
     * 时间到
     */
    public void answerTimeOut() {
        resetAllStatusViews();
        timeOutTv.setVisibility(View.VISIBLE);
        startViewScaleAnimation(timeOutTv);
    }

    /**
     * 答题错误
     */
    public void answerWrong() {
        resetAllStatusViews();
        llAnswerWrong.setVisibility(View.VISIBLE);
        startViewScaleAnimation(llAnswerWrong);
    }

    /**
     * 超时提示是否正在显示
     */
    public boolean isTimeOutViewShowing() {
        // True from answerTimeOut until any other status method or resetAllStatusViews hides the
        // view.
        return timeOutTv.getVisibility() == View.VISIBLE;
    }

    /**
     * 重置View，隐藏所有状态视图
     */
    public void resetAllStatusViews() {
        // Only visibility changes here; a running scale or shake animation is not cancelled.
        llAnswerWrong.setVisibility(View.GONE);
        llAnswerRight.setVisibility(View.GONE);
        surroundTv.setVisibility(View.GONE);
        timeOutTv.setVisibility(View.GONE);
        playerOut.setVisibility(View.GONE);
    }

    /**
     * Receives the view that was shaken once its translation animation stops.
     */
    public interface AnimationEndListener {

        void onStop(View view);

    }
}
