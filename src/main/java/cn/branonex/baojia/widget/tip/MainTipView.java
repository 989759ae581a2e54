/*
 * Shows a tip overlay made of two parts: a `TipView` mask with a hole cut out, and a person image
 * placed relative to that hole. `setTipPoint` hands the hole's rectangle to the mask, moves the
 * person image to match, and starts a looping squash animation on it. `release` requires that
 * `setTipPoint` has already run, since it stops the animator that `setTipPoint` creates and then
 * frees the mask's bitmap.
 */
package cn.branonex.baojia.widget.tip;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import cn.branonex.baojia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * Main Tips页的提示View
 */
public class MainTipView extends RelativeLayout {

    View personView;
    TipView tipView;
    ObjectAnimator tipAnimator;

    public MainTipView(Context context) {
        this(context, null);
    }

    public MainTipView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MainTipView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.bj_widget_askprice_tip_view_layout,this);

        personView = findViewById(R.id.main_tips_person);
        tipView = findViewById(R.id.tip_view);
        // A transparent background so that only the mask's own dimming shows.
        setBackgroundColor(0x00000000);
    }

    /**
     * Stops the animation and frees the mask bitmap; call it only after `setTipPoint`.
     */
    public void release(){

        tipAnimator.removeAllListeners();;
        tipAnimator.removeAllUpdateListeners();
        tipAnimator.cancel();
        tipView.recycle();
    }

    public void setTipPoint(Rect r){
        tipView.setTipPoint(r);

        LayoutParams params = (LayoutParams)personView.getLayoutParams();
        int height = getResources().getDrawable(R.drawable.bj_icon_ask_result_loan).getIntrinsicHeight();
        // For example, with r.top 500 and a drawable height of 200, the top margin is 300 plus
        // `dip2px(130)`.
        params.topMargin = (r.top - height + DensityUtils.dip2px(130));

        // There are 18 keyframes, which gives 17 steps of about 141 ms each over 2400 ms. The
        // first five steps hold still (about 706 ms), then four quick stretch-and-settle pulses
        // follow.
        tipAnimator = ObjectAnimator.ofFloat(personView, "scaleY", 1, 1, 1, 1, 1, 1, 1.05f, 0.98f,1, 1.05f, 0.98f, 1, 1.05f, 0.98f,1, 1.05f, 0.98f,1);
        tipAnimator.setInterpolator(new LinearInterpolator());
        tipAnimator.setDuration(2400);
        tipAnimator.start();
        // A repeat count of -1 is `ObjectAnimator.INFINITE`, so the loop runs until `release`
        // cancels it.
        tipAnimator.setRepeatCount(-1);
        tipAnimator.setRepeatMode(ObjectAnimator.RESTART);

        // Placing the pivot at the drawable's height keeps the vertical scaling anchored at that
        // line rather than the centre.
        personView.setPivotY(height);

    }
}
