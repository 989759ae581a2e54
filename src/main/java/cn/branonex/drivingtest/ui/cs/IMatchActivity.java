/*
 * Shows a matching screen while a match runs: a ripple around an image that pulses in scale and
 * alpha. The need value from the intent picks the path. 0 only schedules a callback after
 * MATCH_TIMEOUT with no request. 2 asks for a coach match, and any other non-zero value asks for a
 * school match. The ripple listener, the match response listener and the delayed runnable are each
 * built with this activity. onDestroy cancels the animations.
 */
package cn.branonex.drivingtest.ui.cs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.widget.RippleBackgroundInterval;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class IMatchActivity extends BaseActivity {

    public static final String ACTION_REQUIREMENT_SUCCESS = "action_requirment_success";

    static final String EXTRA_NEED_IMATCH = "need_imatch";
    static final String EXTRA_GOTO_FEEDBACK = "goto_feedback";
    static final String EXTRA_NOTIFY_COUNT = "notify_count";
    /**
     * 4 * 1000 = 4000 ms, the delay used when no match request is sent.
     */
    static final long MATCH_TIMEOUT = 4 * 1000;
    RippleBackgroundInterval rippleView;
    View matchImage;
    TextView descText;
    /**
     * Created with the activity instance, so it posts to the looper of the thread that built the
     * activity.
     */
    Handler handler = new Handler();
    /**
     * Set once the animations start. scheduleCallback logs it beside the current time and the
     * delay.
     */
    long startTime;
    AnimatorSet animatorSet = new AnimatorSet();
    String notifiedLabel = "已通知";
    boolean gotoFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imatch);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("智能匹配");

        gotoFeedback = getIntent().getBooleanExtra(EXTRA_GOTO_FEEDBACK, false);

        rippleView = findViewById(R.id.imatch_ripple);
        matchImage = findViewById(R.id.imatch_img);
        descText = findViewById(R.id.imatch_desc);

        RippleAnimatorListener mListener1 = new RippleAnimatorListener(this);
        rippleView.start(mListener1);

        // Each animator goes 1 → 1.15 → 1 in scale over 2000 ms, and repeats without end from the
        // start.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(matchImage, "ScaleX", 1f, 1.15f, 1f);
        animator1.setDuration(2000);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator1.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(matchImage, "ScaleY", 1f, 1.15f, 1f);
        animator2.setDuration(2000);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setRepeatMode(ValueAnimator.RESTART);

        // Alpha dips 1 → 0.8 → 1 in the same 2000 ms, so it stays in phase with the scale
        // animators.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(matchImage, "Alpha", 1f, 0.8f, 1f);
        animator3.setDuration(2000);
        animator3.setRepeatCount(ValueAnimator.INFINITE);
        animator3.setRepeatMode(ValueAnimator.RESTART);

        // The interpolator set on the AnimatorSet applies to all three children, which play
        // together.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.start();

        startTime = System.currentTimeMillis();

        int needInt = getIntent().getIntExtra(EXTRA_NEED_IMATCH, 0);
        // Example: need 2 shows the coach text and calls requestMatch(true), which sends type 0.
        // Need 1 shows the school text and sends type 1.
        if (needInt == 0) {
            scheduleCallback(MATCH_TIMEOUT, null);
            descText.setText("正在根据你的需求为你匹配教练");
        } else {
            if (needInt == 2) {
                descText.setText("正在根据你的需求为你匹配教练");
            } else {
                descText.setText("正在根据你的需求为你匹配驾校");
            }

            requestMatch(needInt == 2);
        }
    }

    @Override
    protected void onDestroy() {
        // The pulse repeats without end and the ripple restarts itself, so both stop with the screen.
        animatorSet.cancel();
        rippleView.stop();
        super.onDestroy();
    }

    void requestMatch(boolean isTeach) {
        // Maps isTeach true to 0 and false to 1 for matchRequirement, and queues it under the tag
        // "imatch requirement".
        RequestManager.addRequest(
                RequestManager.matchRequirement(isTeach ? 0 : 1,
                        new MatchResponseListener(this)), "imatch requirement");
    }

    void scheduleCallback(long ms, Runnable runnable) {
        LogUtils2.debug("IMatch", ms + ", " + startTime + ", " + System.currentTimeMillis());
        // The runnable is wrapped together with the activity. The timeout path passes null as the
        // inner runnable.
        handler.postDelayed(new DelayedRunnable(this, runnable), ms);
    }

    /**
     * Started for a result, so the caller gets a result back under reqNum as its request code.
     */
    public static void start(Activity activity, int need, boolean gotoFeedback, int reqNum) {
        Intent intent = new Intent(activity, IMatchActivity.class);
        intent.putExtra(EXTRA_NEED_IMATCH, need);
        intent.putExtra(EXTRA_GOTO_FEEDBACK, gotoFeedback);
        activity.startActivityForResult(intent, reqNum);
    }
}
