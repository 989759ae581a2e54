package cn.branonex.business.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.branonex.business.model.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner slot of a screen ("course1_moni_exam", ...): it shows the banners the ad network has
 * for the slot, one at a time, turning every few seconds while auto scroll runs, and reports a tap
 * with the banner tapped. Its height follows the width by the width/height ratio. The ad network's
 * SDK is not part of this build, so a slot never has a banner and the view stays hidden.
 */
public class MixedBannerView extends FrameLayout {
    private static final long TURN_INTERVAL = 4000;

    /** Told which banner was tapped. */
    public interface OnBannerCall {
        void onClick(BannerItem item);
    }

    private final List<BannerItem> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                showPage((current + 1) % getChildCount());
                handler.postDelayed(this, TURN_INTERVAL);
            }
        }
    };

    private float whRatio;
    private OnBannerCall onBannerCall;
    private int current;
    private boolean autoScroll;

    public MixedBannerView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public MixedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Width divided by height; 0 keeps the layout's height. */
    public void setWHRatio(float ratio) {
        whRatio = ratio;
        requestLayout();
    }

    public void setOnBannerCall(OnBannerCall call) {
        onBannerCall = call;
    }

    /** Loads the banners of the slot for the screen; the view shows only when there are some. */
    public void bind(Activity activity, String key) {
        items.clear();
        removeAllViews();
        current = 0;
        // No ad source is linked into this build, so the slot delivers no banner.
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(turn);
        if (getChildCount() > 1) {
            handler.postDelayed(turn, TURN_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (whRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width / whRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void showPage(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(i == index ? VISIBLE : GONE);
            final int position = i;
            child.setOnClickListener(v -> {
                if (onBannerCall != null && position < items.size()) {
                    onBannerCall.onClick(items.get(position));
                }
            });
        }
    }
}
