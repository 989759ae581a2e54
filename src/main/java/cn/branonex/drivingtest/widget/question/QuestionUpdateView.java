/*
 * Animated banner for a question-bank update that walks through three timed steps, each with its
 * own text and icon. A caller starts it with showStep for the first step, and showStepIcon posts a
 * delayed message for that step. handleMessage answers each message by showing the next step, so
 * the chain runs first, second, third and then the final picture. If a DragTopLayout was set, its
 * top view is closed one second after the final picture.
 */
package cn.branonex.drivingtest.widget.question;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.widget.DragTopLayout;

import pl.droidsonroids.gif.GifImageView;

public class QuestionUpdateView extends LinearLayout{
    @Bind(R.id.update_detail)
    TextView updateDetail;
    @Bind(R.id.update_icon)
    GifImageView updateIcon;
    /**
     * Bound to the thread that creates the view; its callback sends every message to
     * handleMessage.
     */
    private Handler handler = new Handler(msg -> handleMessage(msg));
    private DragTopLayout dragTopLayout;

    private static final int STEP_FIRST = 1001;
    private static final int STEP_SECOND = 1002;
    private static final int STEP_THIRD = 1003;

    public QuestionUpdateView(Context context) {
        this(context, null);
    }

    public QuestionUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_question_update_view, this);
        ButterKnife.bind(this);

    }

    /**
     * Each message names the step just finished: 1001 leads to step two, 1002 to step three, and
     * any other value ends the chain. Returning false lets the Handler's own handleMessage see the
     * message too.
     */
    private boolean handleMessage(Message msg) {
        int what = msg.what;

        if (what == STEP_FIRST) {
            showStep(R.drawable.question_step_second, STEP_SECOND);
        } else if (what == STEP_SECOND) {
            showStep(R.drawable.question_step_complete, STEP_THIRD);
        } else {
            updateIcon.setImageResource(R.drawable.question_last_pic);
            if (dragTopLayout != null) {
                handler.postDelayed(() -> dismissDragTop(), 1000);
            }
        }
        return false;
    }

    private void dismissDragTop() {
        if (getContext() != null) {
            dragTopLayout.closeTopView(true);
            dragTopLayout.onRefreshComplete();
        }
    }

    private void showStepIcon(@DrawableRes int res, int step) {
        updateIcon.setImageResource(res);

        // Delays are 3000 ms after steps one and two and 700 ms after step three; any other step
        // value posts nothing. Timeline from a first-step call: step two at 3 s, step three at 6
        // s, final picture at 6.7 s, top view closed at 7.7 s.
        if (step == STEP_FIRST) {
            handler.sendEmptyMessageDelayed(step , 3000);
        } else if (step == STEP_SECOND) {
            handler.sendEmptyMessageDelayed(step , 3000);
        } else if (step == STEP_THIRD){
            handler.sendEmptyMessageDelayed(step , 700);
        }
    }
    /**
     * 显示更新进度
     */
    public void showStep(@DrawableRes int res, int step) {

        // A STEP_FIRST call drops any pending steps and starts the sequence again.
        if (step == STEP_FIRST) {
            handler.removeCallbacksAndMessages(null);
            // The city name from AppPrefs goes into the texts of the first two steps.
            updateDetail.setText(String.format("正在连接%s交管局官方题库", AppPrefs.getInstance().getCityName()));
        } else {
            if (step == STEP_SECOND) {
                updateDetail.setText(String.format("%s交管局官方题库对比中", AppPrefs.getInstance().getCityName()));
            } else {
                updateDetail.setText("已更新至当前最新题库");
            }
        }

        showStepIcon(res, step);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending messages here keeps the chain from touching the views or the
        // DragTopLayout after the view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setDragTopLayout(DragTopLayout dragTopLayout) {
        this.dragTopLayout = dragTopLayout;
    }
}
