/*
 * Shows one advertisement card with an icon, a title and a subtitle, and opens the ad's link in a
 * web screen when tapped. Every constructor runs initView, which inflates the layout, builds the
 * pulse animation and sets the tap handler. showBusiness fills the views, makes the card visible
 * and starts the pulse on the go button, and detaching cancels the pulse. A tap does nothing until
 * a model with a non-empty jump URL has been shown, and the model's type picks which statistics
 * event is logged.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.BusinessModel;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.StatisticsUtils;

import com.bumptech.glide.Glide;

/**
 * 广告layout
 */

public class BusinessLayoutView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView, subTitleView;
    private ScaleAnimation pulseAnimation;
    private FrameLayout goLayout;

    /**
     * Null until showBusiness runs; the tap handler checks it before doing anything.
     */
    private BusinessModel business;

    public BusinessLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public BusinessLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BusinessLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = 21)
    public BusinessLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_business, this);

        // 脉冲动画
        pulseAnimation = new ScaleAnimation(.9f, 1.0f, .9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales from 90% to full size about the view's own centre over 1000 ms. 100 repeats after
        // the first run make about 101 seconds of pulsing in all.
        pulseAnimation.setDuration(1000);
        pulseAnimation.setRepeatCount(100);

        iconView = findViewById(R.id.ivBusinessIcon);
        titleView = findViewById(R.id.tvBusinessTitle);
        subTitleView = findViewById(R.id.tvBusinessSubTitle);
        goLayout = findViewById(R.id.goLayout);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 logs the exam-result event; any other type, such as 0 or 2, logs the
                // practice event. Both then open the same jump URL.
                if (business != null && !TextUtils.isEmpty(business.jumpUrl)) {
                    if (business.type == 1) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "686_exam_result_click", "买车点击");
                    } else {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_ad", "买车点击");//练习
                    }
                    WebActivity.enter(getContext(), business.jumpUrl);
                }
            }
        });
    }

    private void startPulse() {
        if (pulseAnimation != null && goLayout != null) {
            goLayout.startAnimation(pulseAnimation);
        }
    }

    /**
     * Any exception thrown by cancel is printed and swallowed, so detaching always reaches the
     * super call.
     */
    private void cancelPulse() {
        try {
            if (pulseAnimation != null) {
                pulseAnimation.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null model leaves the texts, icon and visibility as they were, but it still replaces the
     * stored model, so later taps do nothing. An empty icon URL uses the bundled drawable;
     * otherwise Glide loads the URL into the icon view.
     */
    public void showBusiness(BusinessModel business) {
        this.business = business;
        if (business != null) {
            titleView.setText(business.title);
            subTitleView.setText(business.subTitle);
            setVisibility(VISIBLE);
            if (TextUtils.isEmpty(business.iconUrl)) {
                iconView.setImageResource(R.drawable.business_pic);
            } else {
                // 加载网络图片
                Glide.with(getContext())
                        .load(business.iconUrl)
                        .into(iconView);
            }
            // 开始动画
            startPulse();
        }
    }

    /**
     * Stops the pulse when the card leaves the window, so it does not keep repeating off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelPulse();
        super.onDetachedFromWindow();
    }
}
