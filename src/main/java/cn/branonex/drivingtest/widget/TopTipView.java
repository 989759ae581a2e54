/*
 * Shows a banner that slides down into place, stays briefly and slides back up. Its button opens
 * the system notification settings for the activity passed to the latest show call. showTip
 * animates only when notifications are disabled, while showTipAlways animates in every case. The
 * sequence is a 500 ms wait, a 300 ms slide-in, a 4500 ms pause and a 300 ms slide-out.
 */
package cn.branonex.drivingtest.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.NotificationUtils;

public class TopTipView extends FrameLayout {
    private TextView titleText;
    private TextView openNotificationText;
    private FrameLayout rootView;

    public TopTipView(Context context) {
        super(context);
        initView(context);
    }

    public TopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Moves the banner up by its own height over 300 ms. Visibility is not changed, so the view
     * stays VISIBLE but shifted out of place.
     */
    void hideTip() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0f, (float) -rootView.getHeight());
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }

    public void initView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_top_tuisong_view,
                this, true);

        titleText = findViewById(R.id.title_view);
        openNotificationText = findViewById(R.id.open_notification_view);
        rootView = findViewById(R.id.root_view);
        openNotificationText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any show call the activity is null and the click does nothing.
                if (activity != null) {
                    NotificationUtils.openNotificationSettings(activity);
                }
            }
        });
    }

    /**
     * Holds the activity from the most recent show call until the next one replaces it.
     */
    private BaseActionBarActivity activity;
    public void showTip(String tip,  BaseActionBarActivity activity) {
        titleText.setText(tip);
        this.activity = activity;
        // When notifications are already enabled, only the text and activity are updated, and the
        // banner is not animated.
        if (!NotificationUtils.isNotificationEnabled()) {
            showTipAnimated();
        }
    }

    public void showTipAlways(String tip,  BaseActionBarActivity activity) {
        titleText.setText(tip);
        this.activity = activity;
        showTipAnimated();
    }

    void showTipAnimated() {
        // INVISIBLE keeps the banner in layout, so getHeight can return its measured height when
        // the delayed task reads it as the slide distance.
        rootView.setVisibility(View.INVISIBLE);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView, "translationY", (float) -rootView.getHeight(), 0f);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Starts the 4500 ms pause once the slide-in ends, so the banner stays
                        // fully shown for 4.5 s before hideTip runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideTip();
                            }
                        }, 4500);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.setDuration(300);
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.start();
            }
        }, 500);

    }
}
