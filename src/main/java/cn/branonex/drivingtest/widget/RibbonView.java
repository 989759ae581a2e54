package cn.branonex.drivingtest.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Ribbons that fall over the view once when a win is shown. */
public class RibbonView extends View {
    private static final int[] COLORS = {0xFFFE4F38, 0xFFF8F047, 0xFF2F8CF5, 0xFF4CAF50};
    private static final int COUNT = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = -1;

    public RibbonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets the ribbons fall once, over 1.5 s. */
    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1500);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 0 || progress >= 1) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        float size = w / 40;
        for (int i = 0; i < COUNT; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            float x = w * ((i * 37) % COUNT) / COUNT;
            float y = h * progress * (0.6f + (i % 5) / 10f);
            canvas.drawRect(x, y, x + size, y + size * 2, paint);
        }
    }
}
